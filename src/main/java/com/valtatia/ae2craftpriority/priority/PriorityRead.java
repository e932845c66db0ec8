package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.PriorityAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Safe reads of a target's crafting priority and related state.
 *
 * <p>{@link #stored} dispatches by identity — a {@link PriorityHolder} is read
 * directly, anything else goes through the adapter registry. All reads fail
 * soft: a throw is logged once and a default is returned.
 */
public final class PriorityRead {

    /** Failure-log guards: a read can run repeatedly, so each failure kind logs once. */
    private static final AtomicBoolean HOLDER_READ_FAILURE_LOGGED = new AtomicBoolean(false);
    /**
     * Each flag covers one failure kind across all targets. After the first failure of a kind,
     * further ones, even on other objects, are silent.
     */
    private static final AtomicBoolean BUSY_FAILURE_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean NAME_FAILURE_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean HOST_FAILURE_LOGGED = new AtomicBoolean(false);

    private PriorityRead() {
    }

    /**
     * The crafting priority of {@code target} <em>as stored</em> — no
     * {@link EffectivePriority} resolution. Dispatches by identity: a
     * {@link PriorityHolder} is read directly, anything else goes through the
     * adapter registry. A {@code null} target, or an object with no accessor,
     * reads {@code 0}.
     */
    public static int stored(final Object target) {
        if (target == null) {
            return 0;
        }
        // A holder never falls back to the adapter registry. If its read fails, it reads 0.
        if (target instanceof PriorityHolder) {
            return storedFromHolder(target, 0);
        }
        final PriorityAdapter adapter = PriorityAdapters.find(target);
        // With no supporting adapter this reads 0, the same as a null target. A throwing
        // getPriority also reads 0 and unregisters that adapter.
        return adapter == null ? 0 : PriorityAdapters.safeGetPriority(adapter, target, 0);
    }

    /**
     * Direct read through {@link PriorityHolder#getPriority}, <b>without</b> an
     * adapter fallback. If the target is not a {@code PriorityHolder} the
     * caller's fallback is returned. A read failure is logged once and falls
     * back too.
     */
    public static int storedFromHolder(final Object target, final int fallback) {
        if (!(target instanceof PriorityHolder)) {
            return fallback;
        }
        try {
            return PriorityHolder.getPriority(target);
        } catch (final Throwable throwable) {
            logHolderReadFailure(target, throwable);
            return fallback;
        }
    }

    /**
     * As {@link #storedFromHolder} but returns {@code null} when the target is
     * not a {@code PriorityHolder} or the read fails.
     */
    public static Integer storedFromHolderOrNull(final Object target) {
        // The Integer return lets callers tell a failed read apart from a stored 0.
        if (!(target instanceof PriorityHolder)) {
            return null;
        }
        try {
            return PriorityHolder.getPriority(target);
        } catch (final Throwable throwable) {
            logHolderReadFailure(target, throwable);
            return null;
        }
    }

    /**
     * The busy state of {@code target}, fail-soft (a failure logs once and
     * reports "not busy").
     */
    public static boolean busy(final Object target) {
        if (!(target instanceof PriorityHolder)) {
            return false;
        }
        try {
            return ((PriorityHolder) target).ae2cp$isBusy();
        } catch (final Throwable throwable) {
            if (BUSY_FAILURE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityHolder.ae2cp$isBusy() failed; reporting false."
                        + " This message is logged only once.", throwable);
            }
            return false;
        }
    }

    /**
     * The display name of {@code target}, fail-soft (a failure logs once and
     * reports {@code null}).
     */
    public static String displayName(final Object target) {
        if (!(target instanceof PriorityHolder)) {
            return null;
        }
        try {
            return ((PriorityHolder) target).ae2cp$displayName();
        } catch (final Throwable throwable) {
            if (NAME_FAILURE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityHolder.ae2cp$displayName() failed; reporting null."
                        + " This message is logged only once.", throwable);
            }
            return null;
        }
    }

    /**
     * The host block entity of {@code target}, fail-soft (a failure logs once
     * and reports {@code null}). {@code null} for a non-{@code PriorityHolder}
     * target too.
     */
    public static Object hostBlockEntity(final Object target) {
        if (!(target instanceof PriorityHolder)) {
            return null;
        }
        try {
            return ((PriorityHolder) target).ae2cp$hostBlockEntity();
        } catch (final Throwable throwable) {
            if (HOST_FAILURE_LOGGED.compareAndSet(false, true)) {
                // Logged as an error, whereas busy and name failures are warnings.
                Ae2cpLog.error("PriorityHolder.ae2cp$hostBlockEntity() failed;"
                        + " returning null. This message is logged only once.", throwable);
            }
            return null;
        }
    }

    /**
     * Package-private and shared by storedFromHolder and storedFromHolderOrNull, so both use one
     * log-once flag.
     */
    static void logHolderReadFailure(final Object target, final Throwable throwable) {
        if (HOLDER_READ_FAILURE_LOGGED.compareAndSet(false, true)) {
            Ae2cpLog.error("Failed to read the crafting priority of " + describe(target)
                    + "; using the default priority. This message is logged only once.", throwable);
        }
    }

    /** Canonical target descriptor for diagnostics. */
    static String describe(final Object target) {
        if (target == null) {
            return "null";
        }
        try {
            return target.getClass().getName();
        } catch (final Throwable ignored) {
            return "unknown";
        }
    }
}
