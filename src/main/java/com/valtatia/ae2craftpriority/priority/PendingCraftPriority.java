package com.valtatia.ae2craftpriority.priority;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Stack of crafting priorities staged for the next job submit, by a {@code PriorityScope} or by the
 * craft confirm screen's start; the CPU that takes a job gets the top one. Drained at the end of
 * every server tick, which advances the generation, so a leftover entry lives one tick at most.
 */
public final class PendingCraftPriority {

    private static final Deque<Integer> STACK = new ArrayDeque<>();
    private static int generation;

    private PendingCraftPriority() {
    }

    public static synchronized void push(int priority) {
        STACK.push(priority);
    }

    public static synchronized void pop() {
        STACK.poll();
    }

    public static synchronized int depth() {
        return STACK.size();
    }

    public static synchronized int generation() {
        return generation;
    }

    /** The top staged priority, or {@code fallback} when nothing is staged. */
    public static synchronized int getOrDefault(int fallback) {
        Integer top = STACK.peek();
        return top == null ? fallback : top;
    }

    public static synchronized void drain() {
        STACK.clear();
        generation++;
    }

    /** Registered on Forge's event bus at pre-init. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            drain();
        }
    }
}
