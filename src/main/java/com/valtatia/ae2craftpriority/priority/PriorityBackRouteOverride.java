package com.valtatia.ae2craftpriority.priority;

import appeng.core.sync.GuiBridge;

public final class PriorityBackRouteOverride {

    /**
     * One static slot shared by all players; a later set replaces any target not yet taken.
     */
    private static GuiBridge pending;

    private PriorityBackRouteOverride() {
    }

    public static void set(GuiBridge target) {
        pending = target;
    }

    // Returns the stored target once, defaulting to the crafting CPU screen
    public static GuiBridge take() {
        GuiBridge result = pending != null ? pending : GuiBridge.GUI_CRAFTING_CPU;
        pending = null;
        return result;
    }
}
