package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.PriorityAdapter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registry + safe access layer for {@link PriorityAdapter}s.
 *
 * <p>Adapter methods are third-party code and must not abort the server thread
 * if they throw. Every call site therefore goes through the {@code safe*}
 * helpers below, which catch {@link Throwable}:
 * <ul>
 *   <li>core hooks ({@code supports}, {@link #safeGetPriority}, {@link #safeSetPriority})
 *       unregister the faulty adapter and log the failure;</li>
 *   <li>optional hooks ({@link #safeMarkDirty}, {@link #safeListCpus}, {@link #safeIsBusy},
 *       {@link #safeGetName}, {@link #safeGetPriorityHostBlockEntity},
 *       {@link #safePrepareForPriorityEdit}) keep the adapter and fall back to a
 *       neutral default; only the first such failure is logged.</li>
 * </ul>
 */
public final class PriorityAdapters {

    /**
     * Iteration works on a snapshot, so find() can remove a faulty adapter mid-loop without
     * disturbing that loop or readers on other threads.
     */
    private static final CopyOnWriteArrayList<PriorityAdapter> ADAPTERS = new CopyOnWriteArrayList<>();
    /**
     * One flag for every adapter and every optional method. Only the first optional failure in the
     * process is logged, whichever adapter caused it.
     */
    private static final AtomicBoolean OPTIONAL_FAILURE_LOGGED = new AtomicBoolean(false);

    private PriorityAdapters() {
    }

    // ----------------------------------------------------------------------
    // Registry.
    // ----------------------------------------------------------------------

    public static void register(final PriorityAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Duplicates are detected with equals(), unlike the identity check EffectivePriority uses
        // for resolvers.
        ADAPTERS.addIfAbsent(adapter);
    }

    public static boolean unregister(final PriorityAdapter adapter) {
        if (adapter == null) {
            return false;
        }
        return ADAPTERS.remove(adapter);
    }

    /** Unmodifiable view of the registered adapters. */
    public static List<PriorityAdapter> all() {
        // A read-only view, not a copy, so later register and unregister calls show through it.
        return Collections.unmodifiableList(ADAPTERS);
    }

    /** {@code true} if no adapter is registered. */
    public static boolean isEmpty() {
        return ADAPTERS.isEmpty();
    }

    // ----------------------------------------------------------------------
    // Dispatch.
    // ----------------------------------------------------------------------

    /** First adapter that {@link PriorityAdapter#supports supports} {@code target}, else {@code null}. */
    public static PriorityAdapter find(final Object target) {
        if (target == null || ADAPTERS.isEmpty()) {
            return null;
        }
        // Registration order decides which adapter wins when more than one supports the target.
        for (final PriorityAdapter adapter : ADAPTERS) {
            final boolean supported;
            try {
                supported = adapter.supports(target);
            } catch (final Throwable throwable) {
                // The adapter is dropped and the search continues, so a later adapter can still
                // claim the target.
                removeFaulty(adapter, "supports(Object)", throwable);
                continue;
            }
            if (supported) {
                return adapter;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------
    // Safe helpers (adapter code must not abort the server).
    // ----------------------------------------------------------------------

    /**
     * {@link PriorityAdapter#getPriority}; returns {@code fallback} (which may be
     * {@code null}) and disables the adapter if it throws.
     */
    public static Integer safeGetPriority(final PriorityAdapter adapter, final Object target, final Integer fallback) {
        // A null adapter, as find() returns when nothing matches, yields the fallback without
        // logging.
        if (adapter == null) {
            return fallback;
        }
        try {
            return adapter.getPriority(target);
        } catch (final Throwable throwable) {
            removeFaulty(adapter, "getPriority(Object)", throwable);
            return fallback;
        }
    }

    /**
     * {@link PriorityAdapter#setPriority}; returns whether the write succeeded and
     * disables the adapter if it throws.
     */
    public static boolean safeSetPriority(final PriorityAdapter adapter, final Object target, final int priority) {
        if (adapter == null) {
            return false;
        }
        try {
            adapter.setPriority(target, priority);
            // true means only that setPriority returned without throwing.
            return true;
        } catch (final Throwable throwable) {
            removeFaulty(adapter, "setPriority(Object,int)", throwable);
            return false;
        }
    }

    /** {@link PriorityAdapter#markDirty}; failures are otherwise ignored (non-fatal). */
    public static void safeMarkDirty(final PriorityAdapter adapter, final Object target) {
        if (adapter == null) {
            return;
        }
        try {
            adapter.markDirty(target);
        } catch (final Throwable throwable) {
            warnOptional(adapter, "markDirty(Object)", throwable);
        }
    }

    /** {@link PriorityAdapter#listCpus}; returns an empty list if it throws or yields {@code null}. */
    public static List<Object> safeListCpus(final PriorityAdapter adapter, final Object grid) {
        if (adapter == null) {
            return Collections.emptyList();
        }
        try {
            final List<Object> cpus = adapter.listCpus(grid);
            // A null result becomes an empty list. A non-null result is the adapter's own list,
            // not a copy.
            return cpus == null ? Collections.emptyList() : cpus;
        } catch (final Throwable throwable) {
            warnOptional(adapter, "listCpus(Object)", throwable);
            return Collections.emptyList();
        }
    }

    /** {@link PriorityAdapter#isBusy}; returns {@code false} if it throws. */
    public static boolean safeIsBusy(final PriorityAdapter adapter, final Object target) {
        if (adapter == null) {
            return false;
        }
        try {
            return adapter.isBusy(target);
        } catch (final Throwable throwable) {
            warnOptional(adapter, "isBusy(Object)", throwable);
            return false;
        }
    }

    /** {@link PriorityAdapter#getName}; returns {@code null} (no name shown) if it throws. */
    public static String safeGetName(final PriorityAdapter adapter, final Object target) {
        if (adapter == null) {
            return null;
        }
        try {
            // A null name from the adapter is passed through unchanged.
            return adapter.getName(target);
        } catch (final Throwable throwable) {
            warnOptional(adapter, "getName(Object)", throwable);
            return null;
        }
    }

    /** {@link PriorityAdapter#getPriorityHostBlockEntity}; returns {@code null} if it throws. */
    public static Object safeGetPriorityHostBlockEntity(final PriorityAdapter adapter, final Object target) {
        if (adapter == null) {
            return null;
        }
        try {
            return adapter.getPriorityHostBlockEntity(target);
        } catch (final Throwable throwable) {
            warnOptional(adapter, "getPriorityHostBlockEntity(Object)", throwable);
            return null;
        }
    }

    /** {@link PriorityAdapter#prepareForPriorityEdit}; failures are otherwise ignored (non-fatal). */
    public static void safePrepareForPriorityEdit(final PriorityAdapter adapter, final Object target, final Object host) {
        if (adapter == null) {
            return;
        }
        try {
            adapter.prepareForPriorityEdit(target, host);
        } catch (final Throwable throwable) {
            warnOptional(adapter, "prepareForPriorityEdit(Object,Object)", throwable);
        }
    }

    private static void removeFaulty(final PriorityAdapter adapter, final String method, final Throwable throwable) {
        // Removal is by equals(). If another thread already removed the adapter this returns
        // false, but the failure is still logged.
        ADAPTERS.remove(adapter);
        Ae2cpLog.error("PriorityAdapter " + describe(adapter)
                + " threw from " + method + "; unregistering it to keep the server running.", throwable);
    }

    private static void warnOptional(final PriorityAdapter adapter, final String method, final Throwable throwable) {
        if (OPTIONAL_FAILURE_LOGGED.compareAndSet(false, true)) {
            Ae2cpLog.warn("PriorityAdapter " + describe(adapter)
                    + " threw from the optional method " + method + "; using the default result."
                    + " This message is logged only once.", throwable);
        }
    }

    private static String describe(final PriorityAdapter adapter) {
        if (adapter == null) {
            return "null";
        }
        try {
            return adapter.getClass().getName();
        } catch (final Throwable ignored) {
            return "unknown";
        }
    }
}
