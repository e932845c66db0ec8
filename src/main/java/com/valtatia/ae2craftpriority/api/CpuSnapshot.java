package com.valtatia.ae2craftpriority.api;

/**
 * An immutable per-CPU view of a CPU's priority, busy state and name at the
 * time the snapshot was taken.
 */
public final class CpuSnapshot {
    private final Object cpu;
    private final int storedPriority;
    private final int effectivePriority;
    private final boolean busy;
    private final String name;
    private final int order;

    /**
     * Package-private so that snapshots can only be built inside this package. Values are stored
     * as given, with no validation or range check.
     */
    CpuSnapshot(Object cpu, int storedPriority, int effectivePriority, boolean busy, String name, int order) {
        this.cpu = cpu;
        this.storedPriority = storedPriority;
        this.effectivePriority = effectivePriority;
        this.busy = busy;
        this.name = name;
        this.order = order;
    }

    /** The CPU handle that was snapshotted. */
    public Object cpu() {
        return cpu;
    }

    /** The CPU's stored priority. */
    public int storedPriority() {
        return storedPriority;
    }

    /** The effective priority of the CPU. */
    public int effectivePriority() {
        return effectivePriority;
    }

    /** Whether the CPU was busy at snapshot time. */
    public boolean busy() {
        return busy;
    }

    /** Optional human-readable name; may be null. */
    public String name() {
        return name;
    }

    /** Position of this CPU in the snapshot ordering. */
    public int order() {
        return order;
    }

    @Override
    public String toString() {
        // Prints only the CPU's class name, never the CPU's own toString(), and prints "null" for
        // a missing handle.
        return "CpuSnapshot[#" + order
                + ", name=" + name
                + ", stored=" + storedPriority
                + ", effective=" + effectivePriority
                + ", busy=" + busy
                + ", cpu=" + (cpu == null ? "null" : cpu.getClass().getName())
                + "]";
    }
}
