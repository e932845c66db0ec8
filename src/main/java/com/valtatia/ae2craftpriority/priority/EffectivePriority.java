package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.PriorityResolver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Effective-priority resolver: folds {@link PriorityResolver}s over the stored
 * priority of a CPU.
 *
 * <h2>Hot-path read</h2>
 *
 * <p>{@link #of} may be invoked once per CPU per scheduling iteration, so the
 * resolver chain is an immutable {@link Entry} array that is swapped wholesale
 * (copy-on-write) on register/unregister. With no resolvers the fast path is a
 * single empty check.
 *
 * <h2>Fault handling</h2>
 *
 * <p>Each {@code resolve()} call is guarded: on a {@link Throwable} the resolver
 * is logged once and <b>removed</b>, and the value it received is kept, so
 * resolution degrades to "the remaining resolvers (or the stored priority)"
 * rather than propagating the failure.
 *
 * <p><b>Thread-safety.</b> {@link #register}/{@link #unregister} are synchronized
 * and publish a fresh immutable array. {@link #of} reads the volatile field once
 * into a local and iterates that snapshot, so a register/unregister concurrent
 * with resolution never exposes a partially-built array.
 *
 * <h2>Performance guard</h2>
 *
 * <p>When {@link Ae2cpLog#isDebugEnabled()} is on, each {@code resolve()} call is
 * timed; a single call over {@value #SLOW_RESOLVER_NANOS}ns is reported once per
 * resolver as a warning. Timing is skipped entirely when debug logging is off.
 */
public final class EffectivePriority {

    /** Threshold above which a single {@code resolve()} call is reported as slow (debug only). */
    private static final long SLOW_RESOLVER_NANOS = 1_000_000L; // 1 ms

    /**
     * One registration. Its flags live on the entry, so unregistering and then registering the
     * same resolver again starts with fresh fault and slow-report state.
     */
    private static final class Entry {
        final PriorityResolver resolver;
        final int order;
        final AtomicBoolean faulty = new AtomicBoolean(false);
        final AtomicBoolean slowReported = new AtomicBoolean(false);

        Entry(final PriorityResolver resolver, final int order) {
            this.resolver = resolver;
            this.order = order;
        }
    }

    /**
     * A shared zero-length array. The fast path, count() and isEmpty() test its length, and
     * unregistering the last resolver restores it instead of allocating.
     */
    private static final Entry[] EMPTY = new Entry[0];

    /** Published immutably; swapped wholesale by the writers. */
    private static volatile Entry[] resolvers = EMPTY;

    /**
     * Serialises writers only. Readers never take it and see either the old array or the new one.
     */
    private static final Object WRITE_LOCK = new Object();

    private EffectivePriority() {
    }

    // ----------------------------------------------------------------------
    // API surface (cold path).
    // ----------------------------------------------------------------------

    /** Registers {@code resolver} at {@code order}. Duplicate registrations ignored. */
    public static void register(final PriorityResolver resolver, final int order) {
        if (resolver == null) {
            return;
        }
        synchronized (WRITE_LOCK) {
            final Entry[] current = resolvers;
            for (int i = 0; i < current.length; i++) {
                // Identity comparison, not equals(), so two distinct but equal resolvers are both
                // kept.
                if (current[i].resolver == resolver) {
                    return; // already registered
                }
            }
            final Entry entry = new Entry(resolver, order);
            // Insert so the array stays ordered by ascending `order` (lower order applies first).
            final Entry[] next = new Entry[current.length + 1];
            int insertAt = current.length;
            for (int i = 0; i < current.length; i++) {
                // Strict '>' puts a new entry after existing entries with the same order, so ties
                // apply in registration order. Example: orders [0, 5, 5, 10] plus a new 5 inserts
                // at index 3.
                if (current[i].order > order) {
                    insertAt = i;
                    break;
                }
            }
            System.arraycopy(current, 0, next, 0, insertAt);
            next[insertAt] = entry;
            System.arraycopy(current, insertAt, next, insertAt + 1, current.length - insertAt);
            // The array is fully built before this volatile write publishes it.
            resolvers = next;
        }
    }

    /** Removes the resolver registered for {@code resolver}. Returns whether one was removed. */
    public static boolean unregister(final PriorityResolver resolver) {
        if (resolver == null) {
            return false;
        }
        synchronized (WRITE_LOCK) {
            final Entry[] current = resolvers;
            int index = -1;
            for (int i = 0; i < current.length; i++) {
                if (current[i].resolver == resolver) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return false;
            }
            if (current.length == 1) {
                resolvers = EMPTY;
                return true;
            }
            final Entry[] next = new Entry[current.length - 1];
            System.arraycopy(current, 0, next, 0, index);
            System.arraycopy(current, index + 1, next, index, current.length - index - 1);
            resolvers = next;
            return true;
        }
    }

    /** Number of currently registered resolvers. */
    public static int count() {
        return resolvers.length;
    }

    /** {@code true} if no resolver is registered. */
    public static boolean isEmpty() {
        return resolvers.length == 0;
    }

    // ----------------------------------------------------------------------
    // Resolution (hot path).
    // ----------------------------------------------------------------------

    /**
     * The effective priority of {@code cpu}: the stored priority folded through
     * all registered resolvers in order. With no resolvers this is exactly the
     * stored value.
     */
    public static int of(final Object cpu) {
        final int stored = PriorityRead.stored(cpu);
        final Entry[] chain = resolvers;
        // Fast path: no resolver chain → the effective priority is the stored one.
        if (chain.length == 0) {
            return stored;
        }

        return applyChain(chain, cpu, stored);
    }

    /**
     * As {@link #of(Object)}, but takes the already-read stored priority so
     * callers that have it do not read it twice. The caller must supply the same
     * value {@link PriorityRead#stored} would.
     */
    public static int ofStored(final Object cpu, final int stored) {
        final Entry[] chain = resolvers;
        if (chain.length == 0) {
            return stored;
        }

        return applyChain(chain, cpu, stored);
    }

    /**
     * Each resolver receives the previous one's output. Example: stored 3, then resolvers "+10"
     * and "*2", yields 26.
     */
    private static int applyChain(final Entry[] chain, final Object cpu, final int stored) {
        int value = stored;
        for (int i = 0; i < chain.length; i++) {
            final Entry entry = chain[i];
            // markFaulty removes the entry from the published array, but this snapshot and other
            // threads' snapshots still hold it. The flag stops them from calling it again.
            if (entry.faulty.get()) {
                continue;
            }

            try {
                if (Ae2cpLog.isDebugEnabled()) {
                    final long start = System.nanoTime();
                    // value is only reassigned on a normal return, so a throwing resolver hands
                    // the previous value to the next one.
                    value = entry.resolver.resolve(cpu, value);
                    final long elapsed = System.nanoTime() - start;
                    // compareAndSet makes the slow warning fire once per entry, even when several
                    // threads cross the threshold.
                    if (elapsed > SLOW_RESOLVER_NANOS && entry.slowReported.compareAndSet(false, true)) {
                        Ae2cpLog.warn("PriorityResolver " + describe(entry.resolver)
                                + " took " + elapsed + "ns for a single resolve() call."
                                + " Resolvers run once per CPU per iteration and must not allocate,"
                                + " search or block. This message is logged only once per resolver.");
                    }
                } else {
                    value = entry.resolver.resolve(cpu, value);
                }
            } catch (final Throwable throwable) {
                markFaulty(entry, throwable);
            }
        }
        return value;
    }

    private static void markFaulty(final Entry entry, final Throwable throwable) {
        // Only the thread that flips the flag logs and unregisters, so concurrent failures of the
        // same resolver produce a single error.
        if (!entry.faulty.compareAndSet(false, true)) {
            return;
        }
        Ae2cpLog.error("PriorityResolver " + describe(entry.resolver)
                + " threw from resolve(Object,int); removing it from the chain."
                + " This message is logged only once per resolver.", throwable);
        // Takes WRITE_LOCK. Returns false without effect if the resolver was already removed.
        unregister(entry.resolver);
    }

    /** Safe descriptor for a resolver, used only in the fault/slow log message. */
    private static String describe(final PriorityResolver resolver) {
        if (resolver == null) {
            return "null";
        }
        try {
            return resolver.getClass().getName();
        } catch (final Throwable ignored) {
            return "unknown";
        }
    }
}
