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
     * Writes {@code priority} to {@code terminal} if it differs from the current
     * stored value. Dispatches by identity — a {@link PriorityHolder} direct,
     * otherwise a registered adapter.
     *
     * @return {@code true} if the write succeeded or was unnecessary (already at
     *         the target value); {@code false} for an unmanaged target, an
     *         unreadable current value, or a write failure (which is logged once,
     *         not thrown).
     */
    public static boolean apply(final Object terminal, final int priority,
                                final PriorityChangeEvent.Source source) {
        if (terminal == null) {
            return false;
        }
        // A missing source defaults to API.
        final PriorityChangeEvent.Source src = source == null ? PriorityChangeEvent.Source.API : source;

        if (terminal instanceof PriorityHolder) {
            // Read through the nullable form so an unreadable value aborts the write instead of
            // being compared as 0.
            final Integer oldValue = PriorityRead.storedFromHolderOrNull(terminal);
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
                if (!PriorityHolder.setPriority(terminal, priority)) {
                    return false;
                }
            } catch (final Throwable throwable) {
                logWriteFailure(terminal, throwable);
                return false;
            }
            // Listeners are notified only after the setter succeeded, and before the target is
            // marked dirty.
            PriorityEvents.fire(terminal, oldPriority, priority, src);
            // Changes applied while loading are not marked dirty.
            if (src != PriorityChangeEvent.Source.NBT_LOAD) {
                // A null adapter routes to the holder's own ae2cp$markDirty.
                markDirty(terminal, null);
            }
            return true;
        }

        final PriorityAdapter adapter = PriorityAdapters.find(terminal);
        if (adapter == null) {
            return false;
        }
        // If this read throws, the adapter is unregistered and the write is aborted.
        final Integer oldValue = PriorityAdapters.safeGetPriority(adapter, terminal, null);
        if (oldValue == null) {
            return false;
        }
        final int oldPriority = oldValue;
        if (oldPriority == priority) {
            return true;
        }
        if (!PriorityAdapters.safeSetPriority(adapter, terminal, priority)) {
            return false;
        }
        PriorityEvents.fire(terminal, oldPriority, priority, src);
        if (src != PriorityChangeEvent.Source.NBT_LOAD) {
            markDirty(terminal, adapter);
        }
        return true;
    }

    /** Resets {@code terminal} to {@code 0} via {@link PriorityChangeEvent.Source#JOB_RESET}. */
    public static boolean reset(final Object terminal) {
        return apply(terminal, 0, PriorityChangeEvent.Source.JOB_RESET);
    }

    /**
     * Marks {@code terminal} dirty for persistence. Uses the same dispatch as
     * {@link #markDirty(Object, PriorityAdapter)}.
     */
    public static void markDirty(final Object terminal) {
        if (terminal == null) {
            return;
        }
        if (terminal instanceof PriorityHolder) {
            markDirty(terminal, null);
            return;
        }
        // find() may return null. The private overload then does nothing, because the target is
        // not a holder.
        markDirty(terminal, PriorityAdapters.find(terminal));
    }

    /** Non-fatal: a {@code markDirty} failure is logged once and otherwise ignored. */
    private static void markDirty(final Object terminal, final PriorityAdapter adapter) {
        // A supplied adapter takes precedence over the holder path.
        if (adapter != null) {
            PriorityAdapters.safeMarkDirty(adapter, terminal);
            return;
        }
        if (!(terminal instanceof PriorityHolder)) {
            return;
        }
        try {
            ((PriorityHolder) terminal).ae2cp$markDirty();
        } catch (final Throwable throwable) {
            if (DIRTY_FAILURE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.error("PriorityHolder.ae2cp$markDirty() failed;"
                        + " the new priority may not be persisted. This message is logged only once.", throwable);
            }
        }
    }

    private static void logWriteFailure(final Object terminal, final Throwable throwable) {
        if (WRITE_FAILURE_LOGGED.compareAndSet(false, true)) {
            Ae2cpLog.error("Failed to write the crafting priority of " + PriorityRead.describe(terminal)
                    + ". This message is logged only once.", throwable);
        }
    }
}
