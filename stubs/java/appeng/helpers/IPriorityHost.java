package appeng.helpers;

import appeng.core.sync.GuiBridge;

import net.minecraft.item.ItemStack;

/** Stand-in for AE2's priority host: what the priority screen edits, its icon and the screen its back tab opens. */
public interface IPriorityHost {
    int getPriority();

    void setPriority(int newValue);

    ItemStack getItemStackRepresentation();

    GuiBridge getGuiBridge();
}
