/*
 * Changes AE2's priority screen in two ways. Clicking its back tab sends PacketPriorityGoBack to
 * the server and cancels AE2's handling of that click, leaving other buttons alone. When the
 * screen's return target is the crafting status, the back tab's item and label are replaced
 * through GuiTabButtonAccessor after initGui, and each foreground draw adds the craft-hammer
 * texture.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import appeng.client.gui.implementations.GuiPriority;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.core.localization.GuiText;
import appeng.core.sync.GuiBridge;

import com.valtatia.ae2craftpriority.network.AE2CraftPriorityNetwork;
import com.valtatia.ae2craftpriority.network.PacketPriorityGoBack;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Patches AE2's GuiPriority:
 *  - "back" button: sends PacketPriorityGoBack to the server instead of AE2's
 *    own handling.
 *  - when the GUI to return to is the crafting status, the back tab shows the
 *    "Crafting Status" text without an item and the craft-hammer icon is drawn.
 */
@Mixin(GuiPriority.class)
public abstract class GuiPriorityMixin {

    /**
     * The draw call in drawFG treats this texture as one 16x16 image, drawn whole at 16x16.
     */
    @Unique private static final ResourceLocation ae2cp$HAMMER_ICON =
            new ResourceLocation("ae2craftpriority", "textures/gui/craft_hammer.png");

    @Shadow private GuiTabButton originalGuiBtn;
    @Shadow private GuiBridge OriginalGui;

    @Inject(method = "actionPerformed", at = @At("HEAD"), cancellable = true)
    private void ae2cp$onActionPerformedHead(final GuiButton btn, final CallbackInfo ci) throws IOException {
        if (btn == this.originalGuiBtn) {
            AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketPriorityGoBack());
            ci.cancel();
        }
    }

    @Inject(method = "initGui", at = @At("TAIL"))
    private void ae2cp$onInitGuiTail(final CallbackInfo ci) {
        // The null check covers screens built without a back tab. Clearing the item leaves the
        // tab's icon spot free for the hammer drawn in drawFG.
        if (this.originalGuiBtn != null && this.OriginalGui == GuiBridge.GUI_CRAFTING_STATUS) {
            GuiTabButtonAccessor acc = (GuiTabButtonAccessor) this.originalGuiBtn;
            acc.ae2cp$setMyItem(null);
            acc.ae2cp$setMessage(GuiText.CraftingStatus.getLocal());
        }
    }

    @Inject(method = "drawFG", at = @At("TAIL"), remap = false)
    private void ae2cp$onDrawFGTail(final int offsetX, final int offsetY,
                                   final int mouseX, final int mouseY,
                                   final CallbackInfo ci) {
        if (this.originalGuiBtn != null && this.OriginalGui == GuiBridge.GUI_CRAFTING_STATUS) {
            // Resets the colour to opaque white so a tint left by earlier foreground drawing does
            // not colour the hammer icon.
            GlStateManager.color(1f, 1f, 1f, 1f);
            Minecraft.getMinecraft().getTextureManager().bindTexture(ae2cp$HAMMER_ICON);
            Gui.drawModalRectWithCustomSizedTexture(157, 3, 0, 0, 16, 16, 16, 16);
        }
    }
}
