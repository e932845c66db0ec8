package net.minecraft.client.gui;

/** Stand-in for Minecraft's font renderer; nothing is drawn. */
public class FontRenderer {
    public int FONT_HEIGHT = 9;

    public int drawString(String text, int x, int y, int color) {
        return x;
    }
}
