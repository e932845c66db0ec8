package com.valtatia.ae2craftpriority.api;

/**
 * Transforms the priority value of a crafting provider without changing its
 * stored priority.
 */
public interface PriorityResolver {

    /** Default resolver order. */
    int ORDER_DEFAULT = 0;

    /**
     * @param provider  the crafting provider under consideration
     * @param basePriority the provider's priority before this resolver
     * @return the resolved priority; return {@code basePriority} unchanged if the
     *         resolver has no opinion
     */
    int resolve(Object provider, int basePriority);
}
