package com.valtatia.ae2craftpriority.api;

import com.valtatia.ae2craftpriority.api.annotation.Experimental;

/**
 * Immutable event describing a priority write.
 */
public final class PriorityChangeEvent {

    /** Which code path issued the write. */
    public enum Source { GUI, API, JOB_SUBMIT, JOB_RESET, NBT_LOAD }

    private final Object target;
    private final int oldPriority;
    private final int newPriority;
    private final Source source;

    /** A {@code null} source is recorded as {@link Source#API}. */
    @Experimental
    public PriorityChangeEvent(Object target, int oldPriority, int newPriority, Source source) {
        this.target = target;
        this.oldPriority = oldPriority;
        this.newPriority = newPriority;
        // The null fallback means source() never returns null.
        this.source = source == null ? Source.API : source;
    }

    /** The provider whose priority changed. */
    public Object target() {
        return target;
    }

    /** The priority before the write. */
    public int oldPriority() {
        return oldPriority;
    }

    /** The priority that was applied. */
    public int newPriority() {
        return newPriority;
    }

    /** Which path caused the write. See {@link Source}. */
    public Source source() {
        return source;
    }

    @Override
    public String toString() {
        // Prints only the target's class name, never the target itself.
        return "PriorityChangeEvent[source=" + source
                + ", old=" + oldPriority
                + ", new=" + newPriority
                + ", target=" + (target == null ? "null" : target.getClass().getName())
                + "]";
    }
}
