package com.valtatia.ae2craftpriority.priority;

import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;
import com.valtatia.ae2craftpriority.api.PriorityChangeListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Priority-change event bus: notifies {@link PriorityChangeListener}s of
 * priority transitions, such as those applied via {@link PriorityWrite}.
 */
public final class PriorityEvents {

    /**
     * Dispatch iterates a snapshot, so a listener may be removed, or add or remove listeners,
     * during fire() without breaking the loop.
     */
    private static final CopyOnWriteArrayList<PriorityChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PriorityEvents() {
    }

    // ----------------------------------------------------------------------
    // API surface.
    // ----------------------------------------------------------------------

    public static void add(final PriorityChangeListener listener) {
        if (listener == null) {
            return;
        }
        LISTENERS.addIfAbsent(listener);
    }

    public static boolean remove(final PriorityChangeListener listener) {
        if (listener == null) {
            return false;
        }
        return LISTENERS.remove(listener);
    }

    public static List<PriorityChangeListener> all() {
        return Collections.unmodifiableList(LISTENERS);
    }

    /** {@code true} when at least one listener is registered. */
    public static boolean hasListeners() {
        return !LISTENERS.isEmpty();
    }

    // ----------------------------------------------------------------------
    // Dispatch.
    // ----------------------------------------------------------------------

    /**
     * Notifies all listeners of a priority change from {@code oldPriority} to
     * {@code newPriority}. No-op when the priority is unchanged or has no source.
     * A listener that throws is unregistered.
     */
    public static void fire(final Object target, final int oldPriority, final int newPriority,
                            final PriorityChangeEvent.Source source) {
        // Unchanged values and null sources are never delivered. No event object is built when
        // nobody listens.
        if (oldPriority == newPriority || source == null || LISTENERS.isEmpty()) {
            return;
        }
        // One event instance is shared by every listener in this dispatch.
        final PriorityChangeEvent event = new PriorityChangeEvent(target, oldPriority, newPriority, source);
        for (final PriorityChangeListener listener : LISTENERS) {
            try {
                listener.onPriorityChanged(event);
            } catch (final Throwable throwable) {
                // Listeners after this one in the same dispatch are still notified.
                LISTENERS.remove(listener);
                Ae2cpLog.error("PriorityChangeListener " + describe(listener)
                        + " threw from onPriorityChanged(PriorityChangeEvent);"
                        + " unregistering it to keep the server running.", throwable);
            }
        }
    }

    private static String describe(final PriorityChangeListener listener) {
        if (listener == null) {
            return "null";
        }
        try {
            return listener.getClass().getName();
        } catch (final Throwable ignored) {
            return "unknown";
        }
    }
}
