package com.valtatia.ae2craftpriority.mixin.status;

import appeng.client.gui.implementations.GuiCraftingStatus;
import appeng.container.implementations.ContainerCraftingStatus;

import com.valtatia.ae2craftpriority.priority.CraftingStatusPriorityControl;

import net.minecraft.client.gui.GuiButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends "@priority" to the CPU select label on AE2's GuiCraftingStatus.
 *
 * Injecting at TAIL of updateCPUButtonText() means the suffix is re-appended
 * every time that method resets the text.
 */
@Mixin(value = GuiCraftingStatus.class, remap = false)
public abstract class GuiCraftingStatusMixin {

    /**
     * selectCPU is rebuilt by updateCPUButtonText, so the suffix never stacks up.
     */
    @Shadow private GuiButton selectCPU;
    @Shadow private ContainerCraftingStatus status;

    @Inject(method = "updateCPUButtonText", at = @At("TAIL"))
    private void ae2cp$onUpdateCPUButtonTextTail(final CallbackInfo ci) {
        // No suffix when no CPU is selected (negative index) or none exist, since the priority
        // would belong to no CPU.
        if (this.status.selectedCpu < 0 || this.status.noCPU) return;
        // Read from the container's GuiSync field, so it shows the last synced value.
        int p = ((CraftingStatusPriorityControl) this.status).ae2cp$getPriority();
        this.selectCPU.displayString = this.selectCPU.displayString + "@" + p;
    }
}
