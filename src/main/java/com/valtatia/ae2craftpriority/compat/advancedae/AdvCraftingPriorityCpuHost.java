/*
 * Lets an implementer store one AdvCraftingCPU through the setter and return it from the getter.
 */
package com.valtatia.ae2craftpriority.compat.advancedae;

import net.pedroksl.advanced_ae.common.cluster.AdvCraftingCPU;

public interface AdvCraftingPriorityCpuHost {
    void ae2cp$setActivePriorityCpu(AdvCraftingCPU cpu);
    AdvCraftingCPU ae2cp$getActivePriorityCpu();
}
