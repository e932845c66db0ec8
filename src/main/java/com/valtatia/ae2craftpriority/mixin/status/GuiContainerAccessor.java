/*
 * Generated getters for GuiContainer's screen-origin fields, which GuiCraftingCPUMixin uses to
 * place its button relative to the panel's top-left corner.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import net.minecraft.client.gui.inventory.GuiContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes GuiContainer's protected guiLeft/guiTop fields. */
@Mixin(GuiContainer.class)
public interface GuiContainerAccessor {

    @Accessor("guiLeft")
    int ae2cp$getGuiLeft();

    @Accessor("guiTop")
    int ae2cp$getGuiTop();
}
