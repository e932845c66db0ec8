package com.valtatia.ae2craftpriority.api;

import java.util.Collections;
import java.util.List;

/**
 * How one kind of crafting provider exposes its priority and host.
 */
public interface PriorityAdapter {

    /** True if this adapter handles {@code provider}. */
    boolean supports(Object provider);

    /** Current priority of {@code provider}. */
    int getPriority(Object provider);

    /** Sets {@code priority} on {@code provider}. */
    void setPriority(Object provider, int priority);

    /**
     * Block entity that stores the priority, or {@code null}. The default returns
     * {@code null}.
     */
    default Object getPriorityHostBlockEntity(Object provider) {
        // A null result means the provider has no host block entity to edit.
        return null;
    }

    /** Prepares the provider before a priority write. Does nothing by default. */
    default void prepareForPriorityEdit(Object provider, Object blockEntity) {
    }

    /** Marks the provider's host dirty after a priority write. Does nothing by default. */
    default void markDirty(Object provider) {
    }

    /**
     * Lists the crafting providers of this kind in {@code grid}. The default returns
     * an empty list.
     */
    default List<Object> listCpus(Object grid) {
        // Collections.emptyList() is immutable, so callers must copy the result before adding to
        // it.
        return Collections.emptyList();
    }

    /**
     * Whether {@code provider} is currently executing work. Default {@code false}.
     */
    default boolean isBusy(Object provider) {
        // With this default, providers of this kind always count as idle.
        return false;
    }

    /**
     * Optional human-readable name for {@code provider}. Return {@code null}
     * for no name; the default returns {@code null}.
     */
    default String getName(Object provider) {
        return null;
    }
}
