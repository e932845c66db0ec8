/*
 * Gives AE2's crafting-CPU container the CraftingCPUMonitorAccess interface by forwarding to its
 * own getMonitor. Other mixins can then cast the container to that interface to reach the CPU
 * cluster it is watching.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import appeng.container.implementations.ContainerCraftingCPU;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.valtatia.ae2craftpriority.access.CraftingCPUMonitorAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes ContainerCraftingCPU's getMonitor() through the CraftingCPUMonitorAccess
 * interface.
 */
@Mixin(value = ContainerCraftingCPU.class, remap = false)
public abstract class ContainerCraftingCPUMixin implements CraftingCPUMonitorAccess {

    @Shadow abstract CraftingCPUCluster getMonitor();

    @Override
    public CraftingCPUCluster ae2cp$getMonitor() {
        return getMonitor();
    }
}
