/*
 * Adds an integer priority to AE2's crafting-status container that follows the CPU selected there.
 * After sendCPUs and after cycleCpu finish, the value is recomputed from the monitored cluster
 * with EffectivePriority.of. It is stored in a GuiSync field, so AE2 carries it to the client,
 * where it is read through CraftingStatusPriorityControl.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import appeng.container.guisync.GuiSync;
import appeng.container.implementations.ContainerCraftingStatus;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.valtatia.ae2craftpriority.access.CraftingCPUMonitorAccess;
import com.valtatia.ae2craftpriority.priority.CraftingStatusPriorityControl;
import com.valtatia.ae2craftpriority.priority.EffectivePriority;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ContainerCraftingStatus.class, remap = false)
public abstract class ContainerCraftingStatusMixin implements CraftingStatusPriorityControl {

    /**
     * The 8 is this field's GuiSync index and must not clash with the other GuiSync indices in the
     * container.
     */
    @Unique
    @GuiSync(8)
    public int ae2cp$priority = 0;

    @Override
    public int ae2cp$getPriority() {
        return this.ae2cp$priority;
    }

    @Inject(method = "sendCPUs", at = @At("TAIL"))
    private void ae2cp$onSendCPUsTail(final CallbackInfo ci) {
        this.ae2cp$refreshPriority();
    }

    @Inject(method = "cycleCpu", at = @At("TAIL"))
    private void ae2cp$onCycleCpuTail(final boolean next, final CallbackInfo ci) {
        this.ae2cp$refreshPriority();
    }

    @Unique
    private void ae2cp$refreshPriority() {
        // The cast holds because this container is a ContainerCraftingCPU, which
        // ContainerCraftingCPUMixin gives the interface.
        CraftingCPUCluster monitor = ((CraftingCPUMonitorAccess) this).ae2cp$getMonitor();
        this.ae2cp$priority = EffectivePriority.of(monitor);
    }
}
