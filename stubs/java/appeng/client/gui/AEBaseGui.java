package appeng.client.gui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

/** Stand-in for AE2's screen base: drawBG and drawFG paint the window's back and front. */
public abstract class AEBaseGui extends GuiContainer {
    public AEBaseGui(Container container) {
        super(container);
    }

    @Override
    protected void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY) {
        drawBG(guiLeft, guiTop, mouseX, mouseY);
    }

    @Override
    protected void drawGuiContainerForegroundLayer(int mouseX, int mouseY) {
        drawFG(guiLeft, guiTop, mouseX, mouseY);
    }

    public abstract void drawFG(int offsetX, int offsetY, int mouseX, int mouseY);

    public abstract void drawBG(int offsetX, int offsetY, int mouseX, int mouseY);

    /** The signed amount a step button's label reads, such as "+10" or "-100"; 0 for any other label. */
    protected int getQty(GuiButton button) {
        try {
            return Integer.parseInt(button.displayString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A hotbar key moves the item in the slot under the mouse; these screens have no slots, so none is taken. */
    protected boolean checkHotbarKeys(int keyCode) {
        return false;
    }
}
