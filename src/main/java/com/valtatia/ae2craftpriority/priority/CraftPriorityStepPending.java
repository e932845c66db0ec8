/*
 * Keeps, per player UUID, a craft request that waits for a priority choice: its tile, side, the
 * crafting job future and whether shift was held. put stores an entry and replaces any earlier one
 * for that player. take removes the entry and returns it, so PacketCraftPriorityConfirmHandler
 * consumes each entry at most once.
 */
package com.valtatia.ae2craftpriority.priority;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.util.AEPartLocation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import net.minecraft.tileentity.TileEntity;

public final class CraftPriorityStepPending {

    /**
     * ConcurrentHashMap rejects null keys and values, so put needs a non-null UUID and entry.
     */
    private static final Map<UUID, Entry> PENDING = new ConcurrentHashMap<>();

    private CraftPriorityStepPending() {
    }

    public static void put(UUID playerId, Entry entry) {
        PENDING.put(playerId, entry);
    }

    /**
     * Returns null when the player has no entry.
     */
    public static Entry take(UUID playerId) {
        return PENDING.remove(playerId);
    }

    public static final class Entry {
        private final TileEntity tile;
        private final AEPartLocation side;
        /**
         * The job may still be computing; the confirm handler either hands the future to the
         * confirm screen or cancels it.
         */
        private final Future<ICraftingJob> job;
        private final boolean heldShift;

        public Entry(TileEntity tile, AEPartLocation side, Future<ICraftingJob> job, boolean heldShift) {
            this.tile = tile;
            this.side = side;
            this.job = job;
            this.heldShift = heldShift;
        }
        public TileEntity getTile() {
            return this.tile;
        }

        public AEPartLocation getSide() {
            return this.side;
        }

        public Future<ICraftingJob> getJob() {
            return this.job;
        }

        public boolean isHeldShift() {
            return this.heldShift;
        }
    }
}
