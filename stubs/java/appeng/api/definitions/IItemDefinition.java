package appeng.api.definitions;

import java.util.Optional;

import net.minecraft.item.ItemStack;

/** Stand-in for an AE2 item definition: a stack of it, when the item is enabled. */
public interface IItemDefinition {
    Optional<ItemStack> maybeStack(int stackSize);
}
