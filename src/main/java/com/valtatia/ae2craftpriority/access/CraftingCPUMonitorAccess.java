package com.valtatia.ae2craftpriority.access;

import appeng.me.cluster.implementations.CraftingCPUCluster;

/**
 * Exposes the crafting CPU cluster held by the implementing object.
 */
public interface CraftingCPUMonitorAccess {
    /**
     * Returns the crafting CPU cluster this object currently holds.
     */
    CraftingCPUCluster ae2cp$getMonitor();
}
