package com.valtatia.ae2craftpriority.priority;

import appeng.api.util.AEPartLocation;
import appeng.core.sync.GuiBridge;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tileentity.TileEntity;

/**
 * Holds, per player, the screen that the priority screen's back tab returns to, until the go-back
 * handler takes it.
 */
public final class PriorityReturnTarget {

    private static final Map<UUID, Entry> TARGETS = new ConcurrentHashMap<>();

    private PriorityReturnTarget() {
    }

    /** A later set for the same player replaces the earlier target. */
    public static void set(UUID playerId, Entry entry) {
        TARGETS.put(playerId, entry);
    }

    /** Returns null when nothing is stored; removal means each target serves one return. */
    public static Entry take(UUID playerId) {
        return TARGETS.remove(playerId);
    }

    public static final class Entry {
        private final GuiBridge targetGui;
        private final TileEntity tile;
        private final AEPartLocation side;

        public Entry(GuiBridge targetGui, TileEntity tile, AEPartLocation side) {
            this.targetGui = targetGui;
            this.tile = tile;
            this.side = side;
        }

        public GuiBridge getTargetGui() {
            return this.targetGui;
        }

        public TileEntity getTile() {
            return this.tile;
        }

        public AEPartLocation getSide() {
            return this.side;
        }
    }
}
