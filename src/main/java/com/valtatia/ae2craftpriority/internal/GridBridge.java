package com.valtatia.ae2craftpriority.internal;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;

import com.valtatia.ae2craftpriority.priority.PriorityQueueAccess;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Grid -> live-crafting-grid-cache queue bridge.
 */
public final class GridBridge {

    /**
     * A static utility class with no instances.
     */
    private GridBridge() {}

    /**
     * The live priority queue for {@code grid}, or {@code null} if {@code grid} isn't an
     * {@code IGrid} or its crafting grid cache doesn't expose one.
     */
    public static PriorityQueueAccess queueOf(Object grid) {
        if (!(grid instanceof IGrid)) {
            return null;
        }
        ICraftingGrid service;
        // A failing getCache is treated as "no queue", so callers get null rather than
        // an exception.
        try {
            service = ((IGrid) grid).getCache(ICraftingGrid.class);
        } catch (Throwable t) {
            return null;
        }
        // The crafting grid cache itself is returned as the queue. A cache that does not implement
        // PriorityQueueAccess yields null.
        if (service instanceof PriorityQueueAccess) {
            return (PriorityQueueAccess) service;
        }
        return null;
    }

    /**
     * Whether the current thread is the running server's thread; {@code false}
     * when no server is running.
     */
    public static boolean isServerThread() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // The null check comes first: with no running server the result is false rather than an
        // exception.
        return server != null && server.isCallingFromMinecraftThread();
    }
}
