package com.valtatia.ae2craftpriority.priority;

/**
 * Control that can open the priority settings.
 */
public interface CraftingStatusPriorityControl {

    /** Opens the priority editor. */
    void ae2cp$openPrioritySettings();

    /** The effective priority of the CPU the control shows. */
    int ae2cp$getPriority();

}
