package net.minecraft.item;

import net.minecraft.block.Block;

/** Stand-in for Minecraft's item stack: a display name and a count. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("", 0);

    private final String displayName;
    private final int count;

    private ItemStack(String displayName, int count) {
        this.displayName = displayName;
        this.count = count;
    }

    public ItemStack(Block block) {
        this(block.getLocalizedName(), 1);
    }

    public ItemStack(Item item, int count) {
        this(item.getItemStackDisplayName(), count);
    }

    /**
     * Only the count decides; Minecraft also treats an air item as empty.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    public String getDisplayName() {
        return displayName;
    }
}
