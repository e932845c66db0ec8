package com.valtatia.ae2craftpriority.mixin.status;

import appeng.client.gui.widgets.GuiTabButton;

import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** @Mutable lets these setters write the fields even where they are final. */
@Mixin(GuiTabButton.class)
public interface GuiTabButtonAccessor {

    /**
     * GuiPriorityMixin passes null here and sets a message, turning the tab into a text-only tab.
     */
    @Accessor("myItem")
    @Mutable
    void ae2cp$setMyItem(ItemStack stack);

    @Accessor("message")
    @Mutable
    void ae2cp$setMessage(String text);
}
