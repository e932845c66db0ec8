package com.valtatia.ae2craftpriority.internal;

import com.valtatia.ae2craftpriority.priority.Ae2cpLog;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.text.ITextComponent;

/**
 * Reflection-based bridge to AE2 crafting cluster methods whose names vary between
 * AE2 builds. The method lookups for the most recently seen cluster class are cached.
 */
public final class ClusterOps {
    /**
     * Shared by every cluster class, so the missing-tiles warning is logged at most once per run.
     */
    private static final AtomicBoolean TILES_MISSING_LOGGED = new AtomicBoolean(false);
    /**
     * Single-entry cache: a cluster of another class replaces it. Concurrent callers may each
     * build an Ops, which only repeats the lookups.
     */
    private static volatile Ops cache;

    private ClusterOps() {}

    private static final class Ops {
        final Class<?> owner;
        final Method isBusy;
        final Method name;
        final Method tiles;

        /**
         * A field left null means no candidate name matched, and callers then return their default
         * result.
         */
        Ops(final Class<?> owner) {
            this.owner = owner;
            // Each method is resolved by trying the known names in order.
            this.isBusy = find(owner, "isBusy");
            this.name = find(owner, "getName", "getCustomName");
            this.tiles = find(owner, "getTiles", "getBlockEntities", "getTileEntities");
        }
    }

    private static Ops ops(final Object cluster) {
        final Class<?> owner = cluster.getClass();
        Ops current = cache;
        if (current == null || current.owner != owner) {
            current = new Ops(owner);
            cache = current;
        }
        return current;
    }

    /**
     * Finds only public no-argument methods, declared or inherited, since getMethod sees nothing
     * else. The first matching name wins, so candidate order sets preference.
     */
    private static Method find(final Class<?> owner, final String... candidates) {
        for (String candidate : candidates) {
            try {
                final Method method = owner.getMethod(candidate);
                // Lets invoke reach a public method even when its declaring class is not public.
                method.setAccessible(true);
                return method;
            } catch (final Throwable ignored) {
                // Try the next candidate name.
            }
        }
        return null;
    }

    /**
     * Reports whether an AE2 crafting cluster is currently busy.
     *
     * <p>A missing method or a failed call reports {@code false}.</p>
     */
    public static boolean isBusy(final Object cluster) {
        if (cluster == null) {
            return false;
        }

        final Method method = ops(cluster).isBusy;
        if (method == null) {
            return false;
        }

        try {
            final Object result = method.invoke(cluster);
            // Only a Boolean true counts as busy; any other result type is false.
            return result instanceof Boolean && (Boolean) result;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /** Returns the AE2 cluster's name as plain text, or {@code null} when unavailable or empty. */
    public static String displayName(final Object cluster) {
        if (cluster == null) {
            return null;
        }

        final Method method = ops(cluster).name;
        if (method == null) {
            return null;
        }

        try {
            final Object result = method.invoke(cluster);
            if (result == null) {
                return null;
            }

            final String text;
            if (result instanceof String) {
                text = (String) result;
            } else if (result instanceof ITextComponent) {
                text = ((ITextComponent) result).getUnformattedText();
            } else {
                return null;
            }

            // Empty names are reported as null, so callers handle a single "no name" case.
            return text != null && !text.isEmpty() ? text : null;
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns the first {@link TileEntity} among the AE2 cluster's tiles, or {@code null} when none
     * is available.
     */
    public static Object hostTileEntity(final Object cluster) {
        final Iterator<?> it = tiles(cluster);
        if (it == null) {
            return null;
        }
        try {
            while (it.hasNext()) {
                final Object tile = it.next();
                // Entries that are not tile entities are skipped.
                if (tile instanceof TileEntity) {
                    return tile;
                }
            }
        } catch (final Throwable ignored) {
            // Iteration failures yield null.
        }
        return null;
    }

    /** Marks every tile of the AE2 cluster dirty so its priority state gets saved. */
    public static void markDirty(final Object cluster) {
        final Iterator<?> it = tiles(cluster);
        if (it == null) {
            return;
        }
        try {
            while (it.hasNext()) {
                final Object tile = it.next();
                if (tile instanceof TileEntity) {
                    // Each tile is guarded separately so one failure does not stop the rest.
                    try {
                        ((TileEntity) tile).markDirty();
                    } catch (final Throwable ignored) {
                        // Keep marking the remaining tiles in the cluster.
                    }
                }
            }
        } catch (final Throwable ignored) {
            // Best-effort only; never break crafting for a save-marking miss.
        }
    }

    private static Iterator<?> tiles(final Object cluster) {
        if (cluster == null) {
            return null;
        }

        final Method method = ops(cluster).tiles;
        if (method == null) {
            if (TILES_MISSING_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("Could not find getTiles()/getBlockEntities() on "
                        + cluster.getClass().getName()
                        + "; crafting priority changes will not be marked for saving. This message is logged only once.");
            }
            return null;
        }

        try {
            final Object result = method.invoke(cluster);
            // Either an Iterator or an Iterable return is accepted; anything else yields null.
            if (result instanceof Iterator) {
                return (Iterator<?>) result;
            }
            if (result instanceof Iterable) {
                return ((Iterable<?>) result).iterator();
            }
        } catch (final Throwable ignored) {
            // A failed call yields null.
        }
        return null;
    }
}
