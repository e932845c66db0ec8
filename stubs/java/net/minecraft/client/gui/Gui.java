package net.minecraft.client.gui;

/** Stand-in for Minecraft's drawing helpers; nothing is drawn. */
public class Gui {
    public static void drawRect(int left, int top, int right, int bottom, int color) {
    }

    public static void drawModalRectWithCustomSizedTexture(int x, int y, float u, float v, int width, int height,
                                                          float textureWidth, float textureHeight) {
    }
}
