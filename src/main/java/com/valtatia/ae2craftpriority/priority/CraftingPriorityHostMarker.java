package com.valtatia.ae2craftpriority.priority;

/**
 * Marker type for objects that host a crafting priority.
 */
public interface CraftingPriorityHostMarker {
}
