/*
 * Swaps the crafting grid cache's CPU set for a PriorityOrderedHashSet as soon as the constructor
 * returns. From then on the cache's own loops over that field see its CPUs by descending effective
 * priority. The PriorityQueueAccess methods hand out list copies of the same set, sorted or in
 * join order, plus a check for any busy CPU; the casts in them depend on the swap having run.
 */
package com.valtatia.ae2craftpriority.mixin.cpu;

import appeng.api.networking.IGrid;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.valtatia.ae2craftpriority.priority.PriorityOrderedHashSet;
import com.valtatia.ae2craftpriority.priority.PriorityQueueAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the crafting grid cache's CPUs in a PriorityOrderedHashSet, so every tick updates them
 * highest effective priority first, and exposes them through PriorityQueueAccess.
 */
@Mixin(value = CraftingGridCache.class, remap = false)
public abstract class CraftingGridCacheMixin implements PriorityQueueAccess {

    @Shadow @Final @Mutable private Set<CraftingCPUCluster> craftingCPUClusters;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void ae2cp$onInit(final IGrid grid, final CallbackInfo ci) {
        // Replaces the set AE2's constructor made, at RETURN, so every later add goes into the
        // ordered set.
        this.craftingCPUClusters = new PriorityOrderedHashSet<>();
    }

    @Override
    public List<Object> ae2cp$cpusByPriority() {
        // Copying iterates the set, so the list is sorted by each CPU's effective priority as it
        // stands now.
        return new ArrayList<>(this.craftingCPUClusters);
    }

    @Override
    public List<Object> ae2cp$cpusUnordered() {
        // insertionOrder skips the priority sort, which an unordered listing does not need.
        return new ArrayList<>(((PriorityOrderedHashSet<CraftingCPUCluster>) this.craftingCPUClusters).insertionOrder());
    }

    /** Active while at least one of the grid's CPUs runs a job. */
    @Override
    public boolean ae2cp$queueActive() {
        // Join order is enough here: the answer is the same in any order, and it avoids sorting.
        for (final CraftingCPUCluster cpu : ((PriorityOrderedHashSet<CraftingCPUCluster>) this.craftingCPUClusters).insertionOrder()) {
            if (cpu.isBusy()) {
                return true;
            }
        }
        return false;
    }
}
