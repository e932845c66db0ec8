package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's button: a clickable rectangle with a label. */
public class GuiButton extends Gui {
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public String displayString;
    public boolean enabled = true;
    public boolean visible = true;

    public GuiButton(int id, int x, int y, int width, int height, String displayString) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.displayString = displayString;
    }

    /**
     * Draws nothing, unlike Minecraft, which renders the button texture and label.
     */
    public void drawButton(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
    }

    public boolean mousePressed(Minecraft mc, int mouseX, int mouseY) {
        return enabled && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
