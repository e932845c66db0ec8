package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.CraftPriorityApi;

/**
 * An object that stores a crafting priority itself: AE2's crafting CPU cluster and craft confirm
 * container, both through mixins. The statics work on any object; the hooks default to a holder
 * that is never busy, has no name or host, and keeps nothing to save.
 */
public interface PriorityHolder {

    int ae2cp$getPriority();

    void ae2cp$setPriority(int priority);

    default boolean ae2cp$isBusy() {
        return false;
    }

    default String ae2cp$displayName() {
        return null;
    }

    default Object ae2cp$hostBlockEntity() {
        return null;
    }

    default void ae2cp$markDirty() {
    }

    default void ae2cp$prepareForPriorityEdit(Object host) {
    }

    static boolean isHolder(Object target) {
        return target instanceof PriorityHolder;
    }

    /** The stored priority; the default priority for a non-holder. */
    static int getPriority(Object target) {
        return isHolder(target) ? ((PriorityHolder) target).ae2cp$getPriority() : CraftPriorityApi.DEFAULT_PRIORITY;
    }

    /** Stores {@code priority}; {@code false} for a non-holder. */
    static boolean setPriority(Object target, int priority) {
        if (!isHolder(target)) {
            return false;
        }
        ((PriorityHolder) target).ae2cp$setPriority(priority);
        return true;
    }
}
