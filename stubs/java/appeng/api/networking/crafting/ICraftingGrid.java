package appeng.api.networking.crafting;

import java.util.concurrent.Future;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.data.IAEItemStack;

import net.minecraft.world.World;

/** Stand-in for AE2's crafting grid cache: job calculations and submits. */
public interface ICraftingGrid extends IGridCache {
    Future<ICraftingJob> beginCraftingJob(World world, IGrid grid, IActionSource actionSrc, IAEItemStack craftWhat,
                                          ICraftingCallback callback);

    /** Submits to {@code target}, or to any idle CPU when it is null; null when no CPU took the job. */
    ICraftingLink submitJob(ICraftingJob job, ICraftingRequester requestingMachine, ICraftingCPU target,
                            boolean prioritizeCombined, IActionSource src);
}
