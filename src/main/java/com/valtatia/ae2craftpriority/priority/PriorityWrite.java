package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.PriorityAdapter;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Safe priority <em>write</em> through the adapter layer — the counterpart of
 * {@link PriorityRead}.
 *
 * <p>{@link #apply} dispatches by identity (holder instanceof → direct, else
 * adapter) and only writes on a change, firing the {@link PriorityEvents}
 * transition event and marking the target dirty. Changes with
 * {@code Source.NBT_LOAD} are not marked dirty.
 *
 * <p>A write <em>throw</em> returns {@code false} and is logged once rather
 * than propagated.
 */
public final class PriorityWrite {

    /** A {@code markDirty} failure is logged only once. */
    private static final AtomicBoolean DIRTY_FAILURE_LOGGED = new AtomicBoolean(false);

    /** Same single-occurrence guard for write failures. */
    private static final AtomicBoolean WRITE_FAILURE_LOGGED = new AtomicBoolean(false);

    private PriorityWrite() {
    }

    /**
     * Writes {@code priority} to {@code target} if it differs from the current
     * stored value. Dispatches by identity — a {@link PriorityHolder} direct,
     * otherwise a registered adapter.
     *
     * @return {@code true} if the write succeeded or was unnecessary (already at
     *         the target value); {@code false} for an unmanaged target, an
     *         unreadable current value, or a write failure (which is logged once,
     *         not thrown).
     */
    public static boolean apply(final Object target, final int priority,
                                final PriorityChangeEvent.Source source) {
        if (target == null) {
            return false;
        }
        // A missing source defaults to API.
        final PriorityChangeEvent.Source src = source == null ? PriorityChangeEvent.Source.API : source;

        if (target instanceof PriorityHolder) {
            // Read through the nullable form so an unreadable value aborts the write instead of
            // being compared as 0.
            final Integer oldValue = PriorityRead.storedFromHolderOrNull(target);
            if (oldValue == null) {
                return false;
            }
            final int oldPriority = oldValue;
            // A no-op write counts as success but fires no event and marks nothing dirty.
            if (oldPriority == priority) {
                return true;
            }
            try {
                // A false return from the setter counts as failure. Nothing is fired, marked dirty
                // or logged.
                if (!PriorityHolder.setPriority(target, priority)) {
                    return false;
                }
            } catch (final Throwable throwable) {
                logWriteFailure(target, throwable);
                return false;
            }
            // Listeners are notified only after the setter succeeded, and before the target is
            // marked dirty.
            PriorityEvents.fire(target, oldPriority, priority, src);
            // Changes applied while loading are not marked dirty.
            if (src != PriorityChangeEvent.Source.NBT_LOAD) {
                // A null adapter routes to the holder's own ae2cp$markDirty.
                markDirty(target, null);
            }
            return true;
        }

        final PriorityAdapter adapter = PriorityAdapters.find(target);
        if (adapter == null) {
            return false;
        }
        // If this read throws, the adapter is unregistered and the write is aborted.
        final Integer oldValue = PriorityAdapters.safeGetPriority(adapter, target, null);
        if (oldValue == null) {
            return false;
        }
        final int oldPriority = oldValue;
        if (oldPriority == priority) {
            return true;
        }
        if (!PriorityAdapters.safeSetPriority(adapter, target, priority)) {
            return false;
        }
        PriorityEvents.fire(target, oldPriority, priority, src);
        if (src != PriorityChangeEvent.Source.NBT_LOAD) {
            markDirty(target, adapter);
        }
        return true;
    }

    /** Resets {@code target} to {@code 0} via {@link PriorityChangeEvent.Source#JOB_RESET}. */
    public static boolean reset(final Object target) {
        return apply(target, 0, PriorityChangeEvent.Source.JOB_RESET);
    }

    /**
     * Marks {@code target} dirty for persistence. Uses the same dispatch as
     * {@link #markDirty(Object, PriorityAdapter)}.
     */
    public static void markDirty(final Object target) {
        if (target == null) {
            return;
        }
        if (target instanceof PriorityHolder) {
            markDirty(target, null);
            return;
        }
        // find() may return null. The private overload then does nothing, because the target is
        // not a holder.
        markDirty(target, PriorityAdapters.find(target));
    }

    /** Non-fatal: a {@code markDirty} failure is logged once and otherwise ignored. */
    private static void markDirty(final Object target, final PriorityAdapter adapter) {
        // A supplied adapter takes precedence over the holder path.
        if (adapter != null) {
            PriorityAdapters.safeMarkDirty(adapter, target);
            return;
        }
        if (!(target instanceof PriorityHolder)) {
            return;
        }
        try {
            ((PriorityHolder) target).ae2cp$markDirty();
        } catch (final Throwable throwable) {
            if (DIRTY_FAILURE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.error("PriorityHolder.ae2cp$markDirty() failed;"
                        + " the new priority may not be persisted. This message is logged only once.", throwable);
            }
        }
    }

    private static void logWriteFailure(final Object target, final Throwable throwable) {
        if (WRITE_FAILURE_LOGGED.compareAndSet(false, true)) {
            Ae2cpLog.error("Failed to write the crafting priority of " + PriorityRead.describe(target)
                    + ". This message is logged only once.", throwable);
        }
    }
}
