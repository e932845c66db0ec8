package appeng.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;

/** Stand-in for AE2's tab button: an item icon, or none, and its text. */
public class GuiTabButton extends GuiButton {
    private final RenderItem itemRenderer;
    private ItemStack myItem;
    private String message;

    public GuiTabButton(int x, int y, ItemStack icon, String message, RenderItem itemRenderer) {
        super(0, x, y, 22, 22, "");
        this.myItem = icon;
        this.message = message;
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void drawButton(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        // Draws only the icon; AE2 also draws the tab's background and shows the message as a
        // tooltip.
        if (visible && myItem != null) {
            itemRenderer.renderItemAndEffectIntoGUI(myItem, x + 3, y + 3);
        }
    }
}
