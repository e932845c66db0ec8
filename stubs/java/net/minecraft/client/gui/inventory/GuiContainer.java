package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

/** Stand-in for Minecraft's container screen: a window of xSize by ySize centred on the screen. */
public abstract class GuiContainer extends GuiScreen {
    public Container inventorySlots;
    protected int xSize = 176;
    protected int ySize = 166;
    protected int guiLeft;
    protected int guiTop;

    public GuiContainer(Container inventorySlots) {
        this.inventorySlots = inventorySlots;
    }

    @Override
    public void initGui() {
        super.initGui();
        this.guiLeft = (this.width - this.xSize) / 2;
        this.guiTop = (this.height - this.ySize) / 2;
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        drawGuiContainerBackgroundLayer(partialTicks, mouseX, mouseY);
        super.drawScreen(mouseX, mouseY, partialTicks);
        drawGuiContainerForegroundLayer(mouseX, mouseY);
    }

    protected abstract void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY);

    protected void drawGuiContainerForegroundLayer(int mouseX, int mouseY) {
    }

    /** Escape (key code 1) closes the container. */
    @Override
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
        // Only Escape closes here; Minecraft's container screen also closes on the inventory key
        // and handles the hotbar number keys.
        if (keyCode == 1) {
            this.mc.player.closeScreen();
        }
    }
}
