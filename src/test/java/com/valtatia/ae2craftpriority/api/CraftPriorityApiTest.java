/*
 * Tests the public priority API from another mod's side, on one grid with two CPUs: First of two
 * units and Second of one. The tests cover reading and setting priorities, snapshots and ordering,
 * and resolver chains. They also cover the refusal of writes made off the server thread, scopes
 * that stage a priority for job submits, and adapters that add other mods' CPUs. A resolver,
 * adapter or listener that throws is dropped from its chain. Writes go through onServer because
 * only the server thread may change a priority.
 */
package com.valtatia.ae2craftpriority.api;

import static com.valtatia.ae2craftpriority.TestGame.job;
import static com.valtatia.ae2craftpriority.TestGame.onServer;
import static com.valtatia.ae2craftpriority.TestGame.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.crafting.ICraftingGrid;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.valtatia.ae2craftpriority.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CraftPriorityApiTest {

    /**
     * JUnit builds these fields again for each test method, so each test gets a fresh grid and
     * fresh CPUs at the stored default.
     */
    private final Grid grid = new Grid();
    private final CraftingCPUCluster first = TestGame.cpu(grid, "First", 2);
    private final CraftingCPUCluster second = TestGame.cpu(grid, "Second", 1);

    /** A crafting provider of another mod, handled by an adapter. */
    static final class OtherCpu {
        /**
         * Read and written only through the adapter.
         */
        int priority;
        /**
         * Collects every host passed to prepareForPriorityEdit.
         */
        final List<Object> prepared = new ArrayList<>();
    }

    static class OtherCpuAdapter implements PriorityAdapter {
        final OtherCpu cpu;
        final Object grid;

        OtherCpuAdapter(OtherCpu cpu, Object grid) {
            this.cpu = cpu;
            this.grid = grid;
        }

        @Override
        public boolean supports(Object provider) {
            return provider instanceof OtherCpu;
        }

        @Override
        public int getPriority(Object provider) {
            return ((OtherCpu) provider).priority;
        }

        @Override
        public void setPriority(Object provider, int priority) {
            ((OtherCpu) provider).priority = priority;
        }

        @Override
        public List<Object> listCpus(Object grid) {
            // Reports the CPU only for the grid it was built with; any other grid gets nothing
            // extra.
            return grid == this.grid ? Collections.singletonList(cpu) : Collections.emptyList();
        }

        @Override
        public boolean isBusy(Object provider) {
            // Always busy, so a snapshot of this CPU reads busy without any job running.
            return true;
        }

        @Override
        public String getName(Object provider) {
            return "Other";
        }

        @Override
        public Object getPriorityHostBlockEntity(Object provider) {
            return "other host";
        }

        @Override
        public void prepareForPriorityEdit(Object provider, Object host) {
            ((OtherCpu) provider).prepared.add(host);
        }
    }

    @Test
    void anotherModQueriesAndSetsCpuPriorities() {
        assertEquals(1, CraftPriorityApi.apiVersion());
        assertTrue(CraftPriorityApi.isSupported(first));
        assertFalse(CraftPriorityApi.isSupported("not a cpu"));
        assertFalse(CraftPriorityApi.isSupported(null));

        onServer(() -> CraftPriorityApi.setPriority(second, 4));
        assertEquals(4, CraftPriorityApi.getStoredPriority(second));
        assertEquals(Collections.singletonList(PriorityChangeEvent.Source.API), sources(second));
        // The host block entity of a cluster is the first of its tiles.
        assertSame(first.getTiles().next(), CraftPriorityApi.getPriorityHostBlockEntity(first));

        List<CpuSnapshot> snapshot = CraftPriorityApi.snapshot(grid);
        // Second (4) comes before First (still at the default) because snapshots are ordered by
        // effective priority, highest first.
        assertEquals(Arrays.asList(second, first), snapshot.stream().map(CpuSnapshot::cpu).collect(Collectors.toList()));
        assertEquals("Second", snapshot.get(0).name());
        assertEquals(4, snapshot.get(0).effectivePriority());

        // Submits a job to First with nothing staged, so First keeps its priority but becomes
        // busy; it sits at snapshot index 1.
        onServer(() -> grid.<ICraftingGrid>getCache(ICraftingGrid.class).submitJob(job(5), null, first, false, null));
        assertTrue(CraftPriorityApi.snapshot(grid).get(1).busy());
        assertTrue(CraftPriorityApi.isPriorityQueueActive(grid));
    }

    @Test
    void resolversApplyInOrderAndAThrowingOneIsDropped() {
        PriorityResolver doubled = (cpu, base) -> base * 2;
        PriorityResolver plusThree = (cpu, base) -> base + 3;
        PriorityResolver broken = (cpu, base) -> {
            throw new IllegalStateException("broken resolver");
        };
        CraftPriorityApi.registerResolver(doubled, 5);
        CraftPriorityApi.registerResolver(plusThree, -5);
        CraftPriorityApi.registerResolver(broken, 0);
        try {
            onServer(() -> CraftPriorityApi.setPriority(first, 2));
            // Resolvers run lowest order value first: plusThree (-5) turns 2 into 5, broken (0)
            // throws and is skipped, doubled (5) turns 5 into 10.
            assertEquals(10, CraftPriorityApi.getEffectivePriority(first));
            // The stored priority stays 2; only the effective priority goes through the chain.
            assertEquals(2, CraftPriorityApi.getPriority(first));
            // false because the throwing resolver was already taken out of the chain.
            assertFalse(CraftPriorityApi.unregisterResolver(broken));
            assertEquals(1, TestGame.log("threw from resolve(Object,int); removing it from the chain").size());
        } finally {
            // Removing the others in finally leaves no resolvers for later tests; true shows both
            // were still registered.
            assertTrue(CraftPriorityApi.unregisterResolver(doubled));
            assertTrue(CraftPriorityApi.unregisterResolver(plusThree));
        }
    }

    @Test
    void writesOffTheServerThreadAreRefusedWithOneWarning() {
        // Called on the test thread, not the server thread, so both writes are refused, yet the
        // log below holds only one warning.
        CraftPriorityApi.setPriority(first, 6);
        CraftPriorityApi.setPriority(first, 6);
        // A scope opened off the server thread stages nothing and reports itself inactive.
        try (PriorityScope scope = CraftPriorityApi.withPriority(6)) {
            assertFalse(scope.isActive());
            assertEquals(CraftPriorityApi.NO_PENDING, CraftPriorityApi.getPendingPriority());
        }
        assertEquals(0, CraftPriorityApi.getPriority(first));
        assertEquals(1, TestGame.log("setPriority(Object,int) was called off the logical server thread").size());
    }

    @Test
    void scopesStageTheirPriorityUntilClosedInOrder() {
        onServer(() -> {
            PriorityScope outer = CraftPriorityApi.withPriority(10);
            PriorityScope inner = CraftPriorityApi.withPriority(20);
            assertEquals(20, CraftPriorityApi.getPendingPriority());
            // Closing outer while inner is open does not unstage outer's 10: after inner closes,
            // 10 is pending, and it stays so for the rest of this task.
            outer.close();
            assertEquals(20, CraftPriorityApi.getPendingPriority());
            inner.close();
            assertEquals(10, CraftPriorityApi.getPendingPriority());

            PriorityScope owned = CraftPriorityApi.withPriority(30);
            // A close from another thread is ignored, so the scope stays open and 30 stays staged
            // until the owning thread closes it.
            Thread other = new Thread(owned::close);
            other.start();
            try {
                other.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            assertFalse(owned.isClosed());
            owned.close();
            assertEquals(10, CraftPriorityApi.getPendingPriority());

            // 40 is staged during the call, the action's result is returned, and 40 is unstaged
            // afterwards.
            assertEquals("done", CraftPriorityApi.callWithPriority(40, () -> {
                assertEquals(40, CraftPriorityApi.getPendingPriority());
                return "done";
            }));
            // The action's exception comes out of runWithPriority, and 50 is unstaged anyway, so
            // 10 is pending again below.
            assertThrows(IllegalStateException.class, () -> CraftPriorityApi.runWithPriority(50, () -> {
                throw new IllegalStateException("action failed");
            }));
            assertEquals(10, CraftPriorityApi.getPendingPriority());
        });
        PriorityScope[] stale = new PriorityScope[1];
        onServer(() -> stale[0] = CraftPriorityApi.withPriority(60));
        onServer(() -> {
            // The scope opened in the previous tick was drained at that tick's end, so nothing is
            // pending now.
            assertEquals(CraftPriorityApi.NO_PENDING, CraftPriorityApi.getPendingPriority());
            try (PriorityScope live = CraftPriorityApi.withPriority(70)) {
                // Closing the stale scope from an earlier tick leaves the live scope's 70 staged.
                stale[0].close();
                assertEquals(70, CraftPriorityApi.getPendingPriority());
            }
        });
    }

    @Test
    void adapterCpusAreMergedAndThrowingExtensionsAreDropped() {
        OtherCpu other = new OtherCpu();
        other.priority = 3;
        OtherCpuAdapter adapter = new OtherCpuAdapter(other, grid);
        PriorityAdapter broken = new OtherCpuAdapter(other, grid) {
            @Override
            public boolean supports(Object provider) {
                throw new IllegalStateException("broken adapter");
            }
        };
        PriorityChangeListener brokenListener = event -> {
            throw new IllegalStateException("broken listener");
        };
        // The broken adapter throws from supports, which gets it dropped; unregisterAdapter
        // returns false for it below.
        CraftPriorityApi.registerAdapter(broken);
        CraftPriorityApi.registerAdapter(adapter);
        CraftPriorityApi.addPriorityChangeListener(brokenListener);
        try {
            // This write reaches the listeners, so the throwing listener is called and removed, as
            // the false from removePriorityChangeListener shows.
            onServer(() -> CraftPriorityApi.setPriority(second, 5));
            assertFalse(CraftPriorityApi.removePriorityChangeListener(brokenListener));
            assertTrue(CraftPriorityApi.isSupported(other));
            assertFalse(CraftPriorityApi.unregisterAdapter(broken));

            // Adapter CPUs join the grid's list by priority: Second at 5, Other at 3, then First.
            assertEquals(Arrays.asList(second, other, first), CraftPriorityApi.getCpusByPriority(grid));
            CpuSnapshot snapshot = CraftPriorityApi.snapshot(grid).get(1);
            assertEquals("Other", snapshot.name());
            // busy comes from the adapter, which always reports true.
            assertTrue(snapshot.busy());
            assertEquals("other host", CraftPriorityApi.getPriorityHostBlockEntity(other));
            CraftPriorityApi.prepareForPriorityEdit(other, "host");
            assertEquals(Collections.singletonList("host"), other.prepared);

            onServer(() -> CraftPriorityApi.setPriority(other, 8));
            assertEquals(8, other.priority);
            // An adapter CPU's write is recorded with the same API source as a cluster's.
            assertEquals(Collections.singletonList(PriorityChangeEvent.Source.API), sources(other));
        } finally {
            assertTrue(CraftPriorityApi.unregisterAdapter(adapter));
        }
        // After unregistering, the other mod's CPU is unsupported again and has no host.
        assertFalse(CraftPriorityApi.isSupported(other));
        assertNull(CraftPriorityApi.getPriorityHostBlockEntity(other));

        PriorityAdapter unreadable = new OtherCpuAdapter(other, grid) {
            @Override
            public int getPriority(Object provider) {
                throw new IllegalStateException("unreadable priority");
            }
        };
        // This adapter throws when its priority is read, so it is dropped during the write, and
        // the write never reaches the CPU: its priority stays 8.
        CraftPriorityApi.registerAdapter(unreadable);
        onServer(() -> CraftPriorityApi.setPriority(other, 5));
        assertEquals(8, other.priority);
        assertFalse(CraftPriorityApi.unregisterAdapter(unreadable));
    }
}
