package com.valtatia.ae2craftpriority.api;

import com.valtatia.ae2craftpriority.api.annotation.Experimental;
import com.valtatia.ae2craftpriority.priority.Ae2cpLog;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sets the crafting priority for a region of code. Opening pushes it onto the
 * pending-priority stack, closing pops it. Close scopes in reverse order of
 * opening - e.g. with try-with-resources.
 *
 * <p><strong>Thread:</strong> The thread that opens a {@code PriorityScope}
 * is recorded and only that thread can close it; calling {@link #close()} from
 * another thread is ignored (logged once).
 * <br><strong>Ordering guard:</strong> A close after the stack was drained at the
 * end of a server tick, or out of order, is skipped instead of popping an
 * unrelated scope's priority (logged once).
 */
public final class PriorityScope implements AutoCloseable {

    /**
     * There is one flag per warning kind. compareAndSet lets only the first caller log, even under
     * races, for the JVM's lifetime.
     */
    private static final AtomicBoolean CROSS_THREAD_CLOSE_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean OUT_OF_ORDER_CLOSE_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean STALE_CLOSE_LOGGED = new AtomicBoolean(false);

    private final int priority;
    private final boolean active;
    private final Thread owner;
    private final int depthAtOpen;
    private final int generationAtOpen;
    private boolean closed;

    private PriorityScope(int priority, boolean active, int depthAtOpen, int generationAtOpen) {
        this.priority = priority;
        this.active = active;
        // Only active scopes record an owner. Inactive scopes return from close() before the owner
        // is compared.
        this.owner = active ? Thread.currentThread() : null;
        this.depthAtOpen = depthAtOpen;
        this.generationAtOpen = generationAtOpen;
        this.closed = false;
    }

    /** Pushes {@code priority} and creates an active scope. */
    static PriorityScope open(int priority) {
        // Push first, so depthAtOpen includes this scope's own entry. For example, on an empty
        // stack depthAtOpen is 1, and close() pops only while the depth is still 1.
        PendingCraftPriority.push(priority);
        return new PriorityScope(priority, true, PendingCraftPriority.depth(), PendingCraftPriority.generation());
    }

    /** Creates an inactive scope that pushes nothing. */
    static PriorityScope inactive(int priority) {
        // These zero values are never read, because close() returns early for inactive scopes.
        return new PriorityScope(priority, false, 0, 0);
    }

    /** The priority of this scope. */
    public int priority() {
        return priority;
    }

    /** Whether this scope has already been closed; a re-close is a no-op. */
    public boolean isClosed() {
        return closed;
    }

    /**
     * {@code true} if this scope pushed a priority; when {@code false} the scope
     * is a no-op.
     */
    @Experimental
    public boolean isActive() {
        return active;
    }

    /**
     * Pops the pending-crafting-priority stack. Safe to call more than once
     * (subsequent calls are no-ops), safe for inactive scopes, and will refuse
     * to pop from a different thread than the one that opened the scope.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (!active) {
            closed = true;
            return;
        }
        // A cross-thread close leaves closed false, so the owning thread can still close the scope
        // properly later.
        if (Thread.currentThread() != owner) {
            if (CROSS_THREAD_CLOSE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityScope.close() was called from a different thread than the one that opened it "
                        + "(opened on '" + threadName(owner) + "', closed on '" + threadName(Thread.currentThread()) + "'); "
                        + "ignoring. PriorityScope is thread-confined. This message is logged only once.");
            }
            return;
        }
        // Skip if the stack was force-drained at tick end: popping now would
        // strip an unrelated mod's live scope.
        if (PendingCraftPriority.generation() != generationAtOpen) {
            closed = true;
            if (STALE_CLOSE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityScope.close() ran after the pending-priority stack had already been "
                        + "force-drained at the end of a server tick (opened at depth " + depthAtOpen + ", "
                        + "generation " + generationAtOpen + "; current generation "
                        + PendingCraftPriority.generation() + "). Skipping the pop so that an unrelated "
                        + "mod's live scope is not stripped. The real problem is the missing/late close; always "
                        + "use try-finally or try-with-resources. This message is logged only once.");
            }
            return;
        }
        int currentDepth = PendingCraftPriority.depth();
        // On a mismatch the scope is marked closed without popping, and its leftover entry stays
        // until the end-of-tick drain.
        if (currentDepth != depthAtOpen) {
            closed = true;
            if (OUT_OF_ORDER_CLOSE_LOGGED.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityScope.close() was called out of order (this scope owns stack depth "
                        + depthAtOpen + " but the current depth is " + currentDepth + "); skipping the pop so that "
                        + "a nested scope's priority is not stolen. Close scopes in reverse order of opening. Any "
                        + "leftover depth is drained at the end of the server tick. This message is logged only once.");
            }
            return;
        }
        // Set before popping, so a repeated close() can never pop a second time.
        closed = true;
        PendingCraftPriority.pop();
    }

    @Override
    public String toString() {
        return "PriorityScope[priority=" + priority
                + ", active=" + active
                + ", closed=" + closed
                + ", depthAtOpen=" + depthAtOpen + "]";
    }

    private static String threadName(Thread thread) {
        if (thread == null) {
            return "unknown";
        }
        // Any failure falls back to "unknown", so building the warning message cannot throw out of
        // close().
        try {
            return thread.getName();
        } catch (Throwable ignored) {
            return "unknown";
        }
    }
}
