/*
 * Checks how a CPU cluster's priority behaves through a job, through a save and load, and in the
 * crafting grid's ordering of CPUs. runWithPriority stages a value that the next job submit
 * applies to the CPU that takes the job, and once that job finishes the CPU goes back to 0. Each
 * change is logged with a Source, which sources and TestGame.EVENTS expose. The crafting cache,
 * seen through the PriorityQueueAccess mixin view, orders CPUs by effective priority, and the
 * reset events of one tick show that order in use.
 */
package com.valtatia.ae2craftpriority.priority;

import static com.valtatia.ae2craftpriority.TestGame.job;
import static com.valtatia.ae2craftpriority.TestGame.onServer;
import static com.valtatia.ae2craftpriority.TestGame.sources;
import static com.valtatia.ae2craftpriority.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.crafting.ICraftingGrid;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;

import com.valtatia.ae2craftpriority.TestGame;
import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent.Source;
import com.valtatia.ae2craftpriority.api.PriorityResolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

class CpuPriorityLifecycleTest {

    private final Grid grid = new Grid();
    /**
     * The grid's crafting cache, used to submit jobs as AE2 does, either to any idle CPU or to a
     * given CPU.
     */
    private final ICraftingGrid cache = grid.getCache(ICraftingGrid.class);

    @Test
    void cpuKeepsTheStagedPriorityForItsJobOnly() {
        CraftingCPUCluster cpu = TestGame.cpu(grid, "Solo", 2);
        // The submit runs inside runWithPriority, so the idle CPU that takes the job gets 7.
        onServer(() -> CraftPriorityApi.runWithPriority(7, () -> cache.submitJob(job(2), null, null, false, null)));
        assertEquals(7, CraftPriorityApi.getPriority(cpu));
        // Two ticks finish the job; the CPU then drops back to 0, with a JOB_RESET change logged
        // after the JOB_SUBMIT.
        tick(2);
        assertFalse(cpu.isBusy());
        assertEquals(0, CraftPriorityApi.getPriority(cpu));
        assertEquals(Arrays.asList(Source.JOB_SUBMIT, Source.JOB_RESET), sources(cpu));

        // Nothing staged: the submit leaves the priority; a busy CPU takes no job, so nothing is applied.
        onServer(() -> CraftPriorityApi.setPriority(cpu, 3));
        onServer(() -> cache.submitJob(job(5), null, null, false, null));
        assertEquals(3, CraftPriorityApi.getPriority(cpu));
        onServer(() -> CraftPriorityApi.runWithPriority(8, () -> cache.submitJob(job(1), null, cpu, false, null)));
        assertEquals(3, CraftPriorityApi.getPriority(cpu));
    }

    @Test
    void priorityIsSavedWithTheClusterAndLoadedWithoutMarkingDirty() {
        CraftingCPUCluster saved = TestGame.cpu(grid, "Saved", 2);
        onServer(() -> CraftPriorityApi.setPriority(saved, 9));
        // The first tile's NBT carries the cluster priority of 9.
        NBTTagCompound data = ((TileCraftingTile) saved.getTiles().next()).writeToNBT(new NBTTagCompound());

        TileCraftingTile reloaded = new TileCraftingTile();
        TestGame.place(reloaded);
        reloaded.readFromNBT(data);
        // Cleared after the NBT is read, so the final check sees only what building the cluster
        // marks dirty; the loaded 9 is logged as a single NBT_LOAD change.
        TestGame.player().world.unsavedPositions.clear();
        CraftingCPUCluster loaded = new CraftingCPUCluster("Saved", reloaded);
        assertEquals(9, CraftPriorityApi.getPriority(loaded));
        assertEquals(Collections.singletonList(Source.NBT_LOAD), sources(loaded));
        assertTrue(TestGame.player().world.unsavedPositions.isEmpty());
    }

    @Test
    void cpusAreServedHighestEffectivePriorityFirstTiesInJoinOrder() {
        CraftingCPUCluster low = TestGame.cpu(grid, "Low", 1);
        CraftingCPUCluster high = TestGame.cpu(grid, "High", 1);
        CraftingCPUCluster tie = TestGame.cpu(grid, "Tie", 1);
        onServer(() -> {
            CraftPriorityApi.setPriority(low, 1);
            CraftPriorityApi.setPriority(high, 5);
            CraftPriorityApi.setPriority(tie, 5);
        });
        PriorityQueueAccess queue = (PriorityQueueAccess) cache;
        // High and tie at 5 come ahead of low at 1, and tie stays after high because it joined
        // later; the unordered view keeps the join order.
        assertEquals(Arrays.asList(high, tie, low), queue.ae2cp$cpusByPriority());
        assertEquals(Arrays.asList(low, high, tie), queue.ae2cp$cpusUnordered());
        assertEquals(Arrays.asList(high, tie, low), CraftPriorityApi.getCpusByPriority(grid));
        // No CPU has a job yet, so the priority queue reports itself inactive.
        assertFalse(CraftPriorityApi.isPriorityQueueActive(grid));

        // Submitted jobs make their first item at once and finish on the next tick; the resets come in update order.
        onServer(() -> {
            for (CraftingCPUCluster cpu : Arrays.asList(low, high, tie)) {
                cpu.submitJob(grid, job(2), null, null);
            }
        });
        // The busy CPUs turn the queue on, and the next tick resets them in priority order: high,
        // tie, low.
        assertTrue(queue.ae2cp$queueActive());
        assertEquals(Arrays.asList(high, tie, low), resetsDuring(low, high, tie));

        // The resolver gives low 100 whatever its base, which beats 5, so low moves to the front
        // while high and tie keep their join order.
        PriorityResolver lowFirst = (cpu, base) -> cpu == low ? 100 : base;
        CraftPriorityApi.registerResolver(lowFirst, PriorityResolver.ORDER_DEFAULT);
        try {
            onServer(() -> {
                // The priorities are set again so that this round starts from the same base
                // values, whatever the previous resets left behind.
                CraftPriorityApi.setPriority(low, 1);
                CraftPriorityApi.setPriority(high, 5);
                CraftPriorityApi.setPriority(tie, 5);
                for (CraftingCPUCluster cpu : Arrays.asList(low, high, tie)) {
                    cpu.submitJob(grid, job(2), null, null);
                }
            });
            assertEquals(Arrays.asList(low, high, tie), resetsDuring(low, high, tie));
        } finally {
            CraftPriorityApi.unregisterResolver(lowFirst);
        }
    }

    /** The CPUs whose priority the next tick reset, in order. */
    private static List<Object> resetsDuring(CraftingCPUCluster... cpus) {
        // The list size before the tick marks where this tick's events start, so earlier events
        // are skipped.
        int before = TestGame.EVENTS.size();
        tick(1);
        List<Object> watched = Arrays.asList(cpus);
        return TestGame.EVENTS.subList(before, TestGame.EVENTS.size()).stream()
                .filter(e -> e.source() == Source.JOB_RESET && watched.contains(e.target()))
                .map(e -> e.target()).collect(Collectors.toList());
    }
}
