/*
 * Generated getter for GuiScreen's button list. GuiCraftingCPUMixin adds its priority button
 * straight into this list, so the screen draws it and routes clicks to it.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes GuiScreen's buttonList for adding the priority button. */
@Mixin(GuiScreen.class)
public interface GuiScreenAccessor {

    @Accessor("buttonList")
    List<GuiButton> ae2cp$getButtonList();
}
