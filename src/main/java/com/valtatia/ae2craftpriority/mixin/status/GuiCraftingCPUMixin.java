/*
 * Adds a wrench-icon priority button to AE2's crafting-CPU screen and handles its click on the
 * client. The button is built after initGui has laid out the screen, positioned from the GUI
 * origin read through GuiContainerAccessor, and added through GuiScreenAccessor. A click records
 * in PriorityBackRouteOverride whether the screen's container is the crafting status or a plain
 * crafting CPU, then asks the server to open the priority settings.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import appeng.api.AEApi;
import appeng.client.gui.implementations.GuiCraftingCPU;
import appeng.container.implementations.ContainerCraftingCPU;
import appeng.container.implementations.ContainerCraftingStatus;
import appeng.core.localization.GuiText;
import appeng.core.sync.GuiBridge;

import com.valtatia.ae2craftpriority.gui.client.SimpleIconButton;
import com.valtatia.ae2craftpriority.network.AE2CraftPriorityNetwork;
import com.valtatia.ae2craftpriority.network.PacketOpenPrioritySettings;
import com.valtatia.ae2craftpriority.priority.PriorityBackRouteOverride;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects the priority-settings button into AE2's GuiCraftingCPU.
 *
 * Click flow: set PriorityBackRouteOverride to the GUI to return to (crafting
 * status or crafting CPU); then send PacketOpenPrioritySettings to the server.
 */
@Mixin(GuiCraftingCPU.class)
public abstract class GuiCraftingCPUMixin {

    @Shadow private GuiButton cancel;
    @Shadow private ContainerCraftingCPU craftingCpu;

    @Unique private SimpleIconButton ae2cp$priorityButton;

    /**
     * Runs at TAIL because Minecraft clears buttonList and calls initGui again on each re-layout,
     * such as a resize, so the button must be recreated and re-added every time.
     */
    @Inject(method = "initGui", at = @At("TAIL"))
    private void ae2cp$onInitGuiTail(final CallbackInfo ci) {
        // Falls back to an empty stack when the wrench definition yields no item, so the button is
        // still built, just without an icon.
        ItemStack wrenchIcon = AEApi.instance().definitions().items()
                .certusQuartzWrench().maybeStack(1).orElse(ItemStack.EMPTY);

        int guiLeft = ((GuiContainerAccessor) this).ae2cp$getGuiLeft();
        int guiTop = ((GuiContainerAccessor) this).ae2cp$getGuiTop();

        ae2cp$priorityButton = new SimpleIconButton(
                0, guiLeft + 199, guiTop + 3, 14, 14,
                wrenchIcon,
                GuiText.Priority.getLocal(),
                Minecraft.getMinecraft().getRenderItem());
        ((GuiScreenAccessor) this).ae2cp$getButtonList().add(ae2cp$priorityButton);
    }

    @Inject(method = "actionPerformed", at = @At("HEAD"))
    private void ae2cp$onActionPerformedHead(final GuiButton btn, final CallbackInfo ci) throws IOException {
        // An identity check against the stored button. The hook does not cancel, so AE2's own
        // actionPerformed still runs for this and every other button.
        if (btn == ae2cp$priorityButton) {
            boolean isStatus = this.craftingCpu instanceof ContainerCraftingStatus;
            PriorityBackRouteOverride.set(isStatus ? GuiBridge.GUI_CRAFTING_STATUS : GuiBridge.GUI_CRAFTING_CPU);
            AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketOpenPrioritySettings());
        }
    }
}
