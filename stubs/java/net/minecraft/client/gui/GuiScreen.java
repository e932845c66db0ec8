package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;

/** Stand-in for Minecraft's screen: buttons, mouse clicks and key presses. */
public class GuiScreen extends Gui {
    protected List<GuiButton> buttonList = new ArrayList<>();
    public Minecraft mc;
    protected RenderItem itemRender;
    protected FontRenderer fontRenderer;
    public int width;
    public int height;

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.mc = mc;
        this.itemRender = mc.getRenderItem();
        this.fontRenderer = mc.fontRenderer;
        this.width = width;
        this.height = height;
        this.buttonList.clear();
        initGui();
    }

    public void initGui() {
    }

    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).drawButton(mc, mouseX, mouseY, partialTicks);
        }
    }

    /** A left click presses every button under the mouse. */
    public void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (int i = 0; i < buttonList.size(); i++) {
            GuiButton button = buttonList.get(i);
            // No click sound plays and no Forge button events are posted here, unlike Minecraft.
            if (button.mousePressed(mc, mouseX, mouseY)) {
                actionPerformed(button);
            }
        }
    }

    protected void actionPerformed(GuiButton button) throws IOException {
    }

    /**
     * Empty here; Minecraft's screen closes itself on Escape (key code 1).
     */
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
    }

    public void updateScreen() {
    }

    public boolean doesGuiPauseGame() {
        return true;
    }
}
