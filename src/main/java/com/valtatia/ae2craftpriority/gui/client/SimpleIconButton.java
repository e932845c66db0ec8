/*
 * Draws a vanilla button with an item icon centred on it, and reports its position, size,
 * visibility and tooltip text through AE2's ITooltip so AE2 screens can find it under the pointer.
 * The parent gets an empty label, so the frame is all it draws before the icon goes on top.
 */
package com.valtatia.ae2craftpriority.gui.client;

import appeng.client.gui.widgets.ITooltip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;

/**
 * A button that shows an item icon instead of a label, with tooltip text that AE2's screens show on
 * hover.
 */
public class SimpleIconButton extends GuiButton implements ITooltip {

    private final ItemStack icon;
    private final String tooltip;
    private final RenderItem renderItem;

    public SimpleIconButton(final int id, final int x, final int y, final int width, final int height,
                            final ItemStack icon, final String tooltip, final RenderItem renderItem) {
        // An empty label means the parent's drawing puts no text over the icon.
        super(id, x, y, width, height, "");
        this.icon = icon;
        this.tooltip = tooltip;
        this.renderItem = renderItem;
    }

    @Override
    public void drawButton(final Minecraft mc, final int mouseX, final int mouseY, final float partialTicks) {
        if (!this.visible) {
            return;
        }
        super.drawButton(mc, mouseX, mouseY, partialTicks);
        // The 16x16 icon is centred on the button.
        if (!this.icon.isEmpty()) {
            // Worked example: a 20x20 button at x 100 puts the icon at 100 + (20 - 16) / 2 = 102;
            // integer division rounds odd slack down, so a 21-wide button also gives 102.
            this.renderItem.renderItemAndEffectIntoGUI(this.icon, this.x + (this.width - 16) / 2,
                    this.y + (this.height - 16) / 2);
        }
    }

    @Override
    public String getMessage() {
        // The tooltip text is returned from here, while the button's own label stays empty.
        return this.tooltip;
    }

    @Override
    public int xPos() {
        return this.x;
    }

    @Override
    public int yPos() {
        return this.y;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }
}
