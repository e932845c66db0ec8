package appeng.util.item;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.ItemStack;

/** Stand-in for AE2's item stack implementation. */
public final class AEItemStack implements IAEItemStack {
    private final ItemStack definition;
    private long stackSize;

    private AEItemStack(ItemStack definition, long stackSize) {
        this.definition = definition;
        this.stackSize = stackSize;
    }

    /**
     * Size is always 1 here; AE2 takes the stack's count, and gives null for an empty stack.
     */
    public static AEItemStack fromItemStack(ItemStack stack) {
        return new AEItemStack(stack, 1);
    }

    @Override
    public IAEItemStack setStackSize(long stackSize) {
        this.stackSize = stackSize;
        return this;
    }

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    public IAEItemStack copy() {
        return new AEItemStack(definition, stackSize);
    }
}
