package com.valtatia.ae2craftpriority.priority;

import java.util.List;

/**
 * Read-side access to a priority-ordered list of crafting CPUs.
 */
public interface PriorityQueueAccess {

    /** The CPUs ordered by priority. */
    List<Object> ae2cp$cpusByPriority();

    /** The CPUs in no particular order, or {@code null} if not available. */
    default List<Object> ae2cp$cpusUnordered() {
        // null signals "not available", which is distinct from an empty list.
        return null;
    }

    /** Whether the priority queue is currently active. */
    boolean ae2cp$queueActive();

}
