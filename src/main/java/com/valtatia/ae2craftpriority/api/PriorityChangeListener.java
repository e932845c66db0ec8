package com.valtatia.ae2craftpriority.api;

/**
 * Observes priority writes.
 */
public interface PriorityChangeListener {

    /**
     * Invoked after a priority write.
     *
     * @param event immutable payload describing the change; see {@link PriorityChangeEvent}
     */
    void onPriorityChanged(PriorityChangeEvent event);
}
