package com.valtatia.ae2craftpriority.api;

import com.valtatia.ae2craftpriority.api.annotation.Experimental;
import com.valtatia.ae2craftpriority.api.annotation.ServerOnly;
import com.valtatia.ae2craftpriority.internal.GridBridge;
import com.valtatia.ae2craftpriority.priority.Ae2cpLog;
import com.valtatia.ae2craftpriority.priority.EffectivePriority;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;
import com.valtatia.ae2craftpriority.priority.PriorityAdapters;
import com.valtatia.ae2craftpriority.priority.PriorityEvents;
import com.valtatia.ae2craftpriority.priority.PriorityHolder;
import com.valtatia.ae2craftpriority.priority.PriorityOrderedHashSet;
import com.valtatia.ae2craftpriority.priority.PriorityQueueAccess;
import com.valtatia.ae2craftpriority.priority.PriorityRead;
import com.valtatia.ae2craftpriority.priority.PriorityWrite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * Public query/mutation surface for AE2 crafting priority.
 *
 * <h3>Side / threading behaviour</h3>
 * <ul>
 *   <li><b>Reads</b> ({@code getPriority}, {@code getStoredPriority},
 *       {@code getEffectivePriority}, {@code getCpusByPriority},
 *       {@code snapshot}, {@code isPriorityQueueActive},
 *       {@code getPriorityHostBlockEntity}) perform no server-thread check.</li>
 *   <li><b>Writes and write scopes</b> ({@code setPriority},
 *       {@code withPriority}, {@code runWithPriority},
 *       {@code callWithPriority}) are <em>server-only</em>. Off the logical
 *       server thread {@code setPriority} is a no-op and {@code withPriority}
 *       returns an inactive scope; each logs a one-shot warning.</li>
 * </ul>
 *
 * <h3>Stability</h3>
 * Methods without an annotation are the stable surface.
 * {@link com.valtatia.ae2craftpriority.api.annotation.Experimental
 * @Experimental} members are not part of that compatibility contract.
 *
 * @see CpuSnapshot
 * @see PriorityAdapter
 * @see PriorityResolver
 * @see PriorityScope
 * @see PriorityChangeEvent
 */
public final class CraftPriorityApi {

    public static final String MOD_ID = "ae2craftpriority";

    /**
     * API version. Stable value {@code 1}.
     */
    public static final int API_VERSION = 1;

    /**
     * Sentinel returned by {@link #getPendingPriority()} when nothing is staged.
     */
    public static final int NO_PENDING = Integer.MIN_VALUE;

    /**
     * Default crafting priority.
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * There is one flag per failure site, so each kind of failure logs at most once per process.
     * compareAndSet lets only one racing thread log.
     */
    private static final AtomicBoolean WARNED_SET_PRIORITY_SIDE = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_SCOPE_SIDE = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_BRIDGE_SIDE = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_BRIDGE_QUEUE = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_QUEUE_LIST = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_QUEUE_RAW = new AtomicBoolean(false);
    private static final AtomicBoolean WARNED_QUEUE_ACTIVE = new AtomicBoolean(false);

    private static final AtomicBoolean WARNED_HOLDER_PREPARE = new AtomicBoolean(false);
    /**
     * Once the side probe throws, permanently trust only the thread-name
     * heuristic rather than re-invoking a throwing method on every write.
     */
    private static final AtomicBoolean BRIDGE_SIDE_BROKEN = new AtomicBoolean(false);

    /**
     * This is a prefix, so any thread whose name starts with this text counts as a server thread.
     */
    private static final String SERVER_THREAD_NAME = "Server thread";

    private CraftPriorityApi() {
    }

    // #region API surface

    /** @return the API version. */
    public static int apiVersion() {
        return API_VERSION;
    }

    // #region Read priority

    /**
     * Returns the stored crafting priority for a CPU or priority host. Same as
     * {@link #getStoredPriority(Object)}.
     *
     * @param target the CPU (or priority host) to read
     */
    public static int getPriority(Object target) {
        return getStoredPriority(target);
    }

    /**
     * @param target the CPU (or priority host) to read
     * @return the persisted priority as read by the priority store
     * @see #getEffectivePriority(Object)
     */
    public static int getStoredPriority(Object target) {
        return PriorityRead.stored(target);
    }

    /**
     * The effective priority for the given CPU, as used for ordering in
     * {@link #getCpusByPriority(Object)}.
     *
     * @param target the CPU or priority host to read
     */
    public static int getEffectivePriority(Object target) {
        return EffectivePriority.of(target);
    }

    // #endregion

    // #region Write priority (server-only)

    /**
     * Sets the stored crafting priority for a CPU or priority host. Off the
     * logical server thread this is a no-op that logs a one-shot warning.
     */
    @ServerOnly
    public static void setPriority(Object target, int priority) {
        // Off the server thread this returns before any write, so nothing is stored and no change
        // event is fired.
        if (!checkServerThread(WARNED_SET_PRIORITY_SIDE, "setPriority(Object,int)")) {
            return;
        }
        PriorityWrite.apply(target, priority, PriorityChangeEvent.Source.API);
    }

    // #endregion

    // #region Host / capability

    /**
     * Whether priority is supported for {@code target}.
     *
     * @return {@code true} for a {@link PriorityHolder} or an object some
     *         registered adapter handles; {@code false} for {@code null}.
     */
    public static boolean isSupported(Object target) {
        if (target == null) {
            return false;
        }
        // Holders win over adapters, so an adapter is only consulted for non-holders.
        if (PriorityHolder.isHolder(target)) {
            return true;
        }
        return PriorityAdapters.find(target) != null;
    }

    // #endregion

    // #region Write scope

    /**
     * Open a crafting-priority scope with {@code priority}.
     *
     * <p>Server-only. Off the logical server thread the returned scope is
     * inactive and a one-shot warning is logged.
     *
     * <p>Usage:
     * <pre>{@code
     * try (var scope = CraftPriorityApi.withPriority(500)) {
     *     grid.getCraftingService()
     *         .beginCraftingCalculation(level, src, what, amount, CalculationStrategy.CRAFT_LESS)
     *         .execute();
     * }
     * }</pre>
     *
     * @return a closeable handle; never {@code null}.
     */
    @ServerOnly
    public static PriorityScope withPriority(int priority) {
        if (!checkServerThread(WARNED_SCOPE_SIDE, "withPriority(int)")) {
            return PriorityScope.inactive(priority);
        }
        return PriorityScope.open(priority);
    }

    /**
     * Run {@code action} under a {@code priority} crafting-priority scope and
     * close the scope afterwards, also when the action throws. The scope is
     * obtained via {@link #withPriority(int)}.
     *
     * @param priority signed crafting priority
     * @param action   the work to run inside the scope; {@code null} is a no-op
     */
    @ServerOnly
    public static void runWithPriority(int priority, Runnable action) {
        if (action == null) {
            return;
        }
        // The scope is taken before the try, so a throw from withPriority leaves nothing to close.
        // Off the server thread the action still runs, but under an inactive scope.
        PriorityScope scope = withPriority(priority);
        try {
            action.run();
        } finally {
            scope.close();
        }
    }

    /**
     * @return the supplier's result, or {@code null} when {@code action} is
     *         {@code null}
     * @see #runWithPriority(int, Runnable)
     */
    @ServerOnly
    public static <T> T callWithPriority(int priority, Supplier<T> action) {
        if (action == null) {
            return null;
        }
        // As in runWithPriority, the supplier runs even when the scope is inactive.
        PriorityScope scope = withPriority(priority);
        try {
            return action.get();
        } finally {
            scope.close();
        }
    }

    // #endregion

    // #region Experimental

    /**
     * Returns the staged pending priority, or {@link #NO_PENDING} when nothing
     * is staged. For the resolved value call
     * {@link #getEffectivePriority(Object)}.
     */
    @Experimental
    public static int getPendingPriority() {
        // NO_PENDING is Integer.MIN_VALUE. A staged value equal to it cannot be told apart from
        // nothing being staged.
        return PendingCraftPriority.getOrDefault(NO_PENDING);
    }

    // #endregion

    // #region Queue / snapshot

    /**
     * The CPUs of {@code grid}'s priority queue plus those reported by
     * registered adapters, highest effective priority first.
     *
     * @param grid an {@code IGrid}; {@code null}, or an object with no resolvable
     *             queue and no adapter CPUs, yields an empty list
     * @return an unmodifiable list
     */
    public static List<Object> getCpusByPriority(Object grid) {
        if (grid == null) {
            return Collections.emptyList();
        }
        // The adapter set is read once here, and the same decision is used for both picking the
        // base and merging.
        boolean hasAdapters = !PriorityAdapters.isEmpty();
        PriorityQueueAccess access = queueAccess(grid);
        // With adapters present, start from the unordered list (falling back to
        // the sorted one) and sort the merged result below.
        List<Object> base = null;
        // This stays true when there is no base, because an empty base needs no sorting.
        boolean baseSorted = true;
        if (access != null) {
            if (hasAdapters) {
                // The merged list is re-sorted anyway when adapters add CPUs, so the cheaper
                // unordered query is tried first.
                base = queueRaw(access);
                if (base == null) {
                    // The raw query failed, so the sorted list is used and baseSorted stays true.
                    base = queueSorted(access);
                } else {
                    baseSorted = false;
                }
            } else {
                base = queueSorted(access);
            }
        }

        // LinkedHashSet keeps the list deterministic and dedupes a CPU that two
        // sources both report.
        LinkedHashSet<Object> collected = new LinkedHashSet<>();
        if (base != null) {
            for (Object cpu : base) {
                // Null entries from the queue are dropped.
                if (cpu != null) {
                    collected.add(cpu);
                }
            }
        }
        boolean mergedFromAdapters = false;
        if (hasAdapters) {
            for (PriorityAdapter adapter : PriorityAdapters.all()) {
                List<Object> extra = PriorityAdapters.safeListCpus(adapter, grid);
                for (Object cpu : extra) {
                    // add returns false for a CPU already in the set. This flag is therefore only
                    // set when an adapter contributes a CPU that is new to the list.
                    if (cpu != null && collected.add(cpu)) {
                        mergedFromAdapters = true;
                    }
                }
            }
        }
        // This also covers the case where the queue query failed and the adapters reported
        // nothing.
        if (collected.isEmpty()) {
            return Collections.emptyList();
        }
        List<Object> result = new ArrayList<>(collected);
        // Present the merged view by highest effective priority first.
        if (!baseSorted || mergedFromAdapters) {
            PriorityOrderedHashSet.sortByKeyDescending(result, EffectivePriority::of);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * One snapshot per CPU returned by {@link #getCpusByPriority(Object)}: the
     * CPU, stored priority, effective priority, busy state, name and list order.
     * Adapter-handled CPUs report busy and name via their adapter.
     *
     * @return an unmodifiable list in the order of
     *         {@link #getCpusByPriority(Object)}
     */
    public static List<CpuSnapshot> snapshot(Object grid) {
        List<Object> cpus = getCpusByPriority(grid);
        if (cpus.isEmpty()) {
            return Collections.emptyList();
        }
        List<CpuSnapshot> out = new ArrayList<>(cpus.size());
        // order is the zero-based index in the list returned by getCpusByPriority.
        int order = 0;
        for (Object cpu : cpus) {
            int stored = getStoredPriority(cpu);
            // The stored value read just above is reused, so stored and effective come from one
            // read of the store.
            int effective = EffectivePriority.ofStored(cpu, stored);
            // Holders are read directly; only non-holders go through an adapter.
            PriorityAdapter adapter = PriorityHolder.isHolder(cpu) ? null : PriorityAdapters.find(cpu);
            boolean busy;
            String name;
            if (adapter != null) {
                busy = PriorityAdapters.safeIsBusy(adapter, cpu);
                name = PriorityAdapters.safeGetName(adapter, cpu);
            } else {
                busy = PriorityRead.busy(cpu);
                name = PriorityRead.displayName(cpu);
            }
            out.add(new CpuSnapshot(cpu, stored, effective, busy, name, order));
            order++;
        }
        return Collections.unmodifiableList(out);
    }

    /**
     * Whether {@code grid}'s priority queue reports itself active.
     *
     * @return {@code false} for a {@code null} grid, a grid that does not expose
     *         a queue, or when the query fails.
     */
    public static boolean isPriorityQueueActive(Object grid) {
        // queueAccess already maps a null grid or a failing bridge to null.
        PriorityQueueAccess access = queueAccess(grid);
        if (access == null) {
            return false;
        }
        try {
            // Any Throwable from the queue is logged once and reported as inactive.
            return access.ae2cp$queueActive();
        } catch (Throwable t) {
            if (WARNED_QUEUE_ACTIVE.compareAndSet(false, true)) {
                Ae2cpLog.error("PriorityQueueAccess.ae2cp$queueActive() failed. "
                        + "This message is logged only once.", t);
            }
            return false;
        }
    }

    // #endregion

    // #region Extension registration

    /**
     * Register an external {@link PriorityAdapter}.
     */
    public static void registerAdapter(PriorityAdapter adapter) {
        PriorityAdapters.register(adapter);
    }

    /**
     * Unregister a previously-registered {@link PriorityAdapter}.
     *
     * @return {@code true} when the adapter was removed
     */
    @Experimental
    public static boolean unregisterAdapter(PriorityAdapter adapter) {
        return PriorityAdapters.unregister(adapter);
    }

    /**
     * Register an external {@link PriorityResolver} consulted by
     * {@link #getEffectivePriority(Object)}; {@code order} sets its position
     * among the registered resolvers.
     */
    public static void registerResolver(PriorityResolver resolver, int order) {
        EffectivePriority.register(resolver, order);
    }

    /**
     * Unregister a previously-registered {@link PriorityResolver}.
     *
     * @return {@code true} when the resolver was removed
     */
    public static boolean unregisterResolver(PriorityResolver resolver) {
        return EffectivePriority.unregister(resolver);
    }

    // #endregion

    // #region Priority change events

    /**
     * Subscribe to priority changes.
     */
    public static void addPriorityChangeListener(PriorityChangeListener listener) {
        PriorityEvents.add(listener);
    }

    /**
     * Unsubscribe a previously-added {@link PriorityChangeListener}.
     *
     * @return {@code true} when the listener was removed
     */
    public static boolean removePriorityChangeListener(PriorityChangeListener listener) {
        return PriorityEvents.remove(listener);
    }

    // #endregion

    // #region Host resolution

    /**
     * Returns the priority host block entity associated with a supported CPU or
     * priority host, or {@code null} for a {@code null} target. Non-holders
     * handled by an adapter are resolved through that adapter.
     */
    public static Object getPriorityHostBlockEntity(Object target) {
        if (target == null) {
            return null;
        }
        // Holder precedence matches snapshot and isSupported.
        PriorityAdapter adapter = PriorityHolder.isHolder(target)
                ? null
                : PriorityAdapters.find(target);
        if (adapter != null) {
            return PriorityAdapters.safeGetPriorityHostBlockEntity(adapter, target);
        }
        return PriorityRead.hostBlockEntity(target);
    }

    // #endregion

    // #region Host edit prep

    /**
     * Prepares the target for a priority edit. Adapter-handled targets use
     * adapter preparation; {@link PriorityHolder} targets use the holder hook.
     * Unsupported / {@code null} targets are a no-op.
     *
     * <p>A throw from the holder hook is logged once and swallowed.
     */
    public static void prepareForPriorityEdit(Object target, Object host) {
        if (target == null) {
            return;
        }
        PriorityAdapter adapter = PriorityHolder.isHolder(target)
                ? null
                : PriorityAdapters.find(target);
        if (adapter != null) {
            PriorityAdapters.safePrepareForPriorityEdit(adapter, target, host);
            return;
        }
        // A target that is neither adapter-handled nor a holder is left untouched.
        if (!PriorityHolder.isHolder(target)) {
            return;
        }
        try {
            ((PriorityHolder) target).ae2cp$prepareForPriorityEdit(host);
        } catch (Throwable t) {
            if (WARNED_HOLDER_PREPARE.compareAndSet(false, true)) {
                Ae2cpLog.error("PriorityHolder.ae2cp$prepareForPriorityEdit(Object) failed; ignoring. "
                        + "This message is logged only once.", t);
            }
        }
    }

    // #endregion

    // #region Internal accessors (fail-closed)

    private static PriorityQueueAccess queueAccess(Object grid) {
        if (grid == null) {
            return null;
        }
        try {
            // Any failure is treated as "no queue", so callers see an unsupported grid rather than
            // an exception.
            return GridBridge.queueOf(grid);
        } catch (Throwable t) {
            if (WARNED_BRIDGE_QUEUE.compareAndSet(false, true)) {
                Ae2cpLog.error("GridBridge.queueOf(Object) failed; treating the grid as unsupported. "
                        + "This message is logged only once.", t);
            }
            return null;
        }
    }

    private static List<Object> queueSorted(PriorityQueueAccess access) {
        try {
            return access.ae2cp$cpusByPriority();
        } catch (Throwable t) {
            if (WARNED_QUEUE_LIST.compareAndSet(false, true)) {
                Ae2cpLog.error("PriorityQueueAccess.ae2cp$cpusByPriority() failed; returning an "
                        + "empty CPU list. This message is logged only once.", t);
            }
            // This returns null rather than an empty list. getCpusByPriority treats null as a
            // missing base.
            return null;
        }
    }

    /**
     * The queue's CPUs in unsorted order, or {@code null} when the query fails
     * (then {@link #queueSorted} is used).
     */
    private static List<Object> queueRaw(PriorityQueueAccess access) {
        try {
            // A null return here means failure to getCpusByPriority, which then falls back to
            // queueSorted.
            return access.ae2cp$cpusUnordered();
        } catch (Throwable t) {
            if (WARNED_QUEUE_RAW.compareAndSet(false, true)) {
                Ae2cpLog.warn("PriorityQueueAccess.ae2cp$cpusUnordered() failed; falling back to "
                        + "the sorted list. This message is logged only once.", t);
            }
            return null;
        }
    }

    /**
     * Returns {@code true} only when the call originates on the logical server
     * thread. An off-thread call warns once per method.
     */
    private static boolean checkServerThread(AtomicBoolean warnedOnce, String method) {
        if (isServerThread()) {
            return true;
        }
        // The flag is per method, so each entry point warns once even when several are misused.
        if (warnedOnce.compareAndSet(false, true)) {
            Ae2cpLog.warn("CraftPriorityApi." + method + " was called off the logical server "
                    + "thread (caller=" + callerClassName()
                    + ", thread='" + Thread.currentThread().getName() + "'); ignoring. Crafting priority is a "
                    + "server-side concept. This message is logged only once per method.");
        }
        return false;
    }

    /**
     * Asks {@code GridBridge} for the server-thread bit. If that probe throws,
     * it is not asked again and only the thread-name check is used from then
     * on, so writes are refused unless the thread is named like the server
     * thread.
     */
    private static boolean isServerThread() {
        // Once set, this flag is never cleared, so a bridge that threw once is never asked again
        // for the life of the process.
        if (!BRIDGE_SIDE_BROKEN.get()) {
            try {
                // When the probe answers, its answer is final and the thread name is not
                // consulted.
                return GridBridge.isServerThread();
            } catch (Throwable t) {
                // The flag is set before logging, so a throw while logging still leaves the probe
                // disabled.
                BRIDGE_SIDE_BROKEN.set(true);
                if (WARNED_BRIDGE_SIDE.compareAndSet(false, true)) {
                    Ae2cpLog.error("GridBridge.isServerThread() failed; from now on the side check "
                            + "falls back to a thread-name heuristic and write APIs are refused unless the "
                            + "current thread is named 'Server thread'. This is deliberately fail-closed: "
                            + "writing crafting priorities off the logical server thread corrupts the "
                            + "integrated server's state. This message is logged only once.", t);
                }
            }
        }
        // This is reached only after the probe has failed, either now or earlier. Such a failure
        // can only narrow writes to threads named like the server thread.
        return looksLikeServerThread();
    }

    private static boolean looksLikeServerThread() {
        try {
            String name = Thread.currentThread().getName();
            // Prefix match on the server thread's name.
            return name != null && name.startsWith(SERVER_THREAD_NAME);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * @return the first stack frame outside this mod's package and the
     *         java/jdk/sun runtimes, as {@code class.method} (a best-effort
     *         heuristic for the diagnostic warning above)
     */
    private static String callerClassName() {
        try {
            // The Throwable is created only to capture the current stack. It is never thrown.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                String className = stack[i].getClassName();
                // This skips this mod's own frames (such as checkServerThread and the public API
                // method) and runtime frames. The first remaining frame is the external caller.
                if (className.startsWith("com.valtatia.ae2craftpriority.")
                        || className.startsWith("java.")
                        || className.startsWith("jdk.")
                        || className.startsWith("sun.")) {
                    continue;
                }
                return className + "." + stack[i].getMethodName();
            }
            // "unknown" is returned when every frame was filtered out or the stack was empty.
            return "unknown";
        } catch (Throwable e) {
            return "unknown";
        }
    }

    // #endregion
}
