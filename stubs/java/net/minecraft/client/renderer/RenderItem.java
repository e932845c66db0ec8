package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

/** Stand-in for Minecraft's item renderer; nothing is drawn. */
public class RenderItem {
    public void renderItemAndEffectIntoGUI(ItemStack stack, int x, int y) {
    }
}
