package appeng.me.cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingCallback;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;

import net.minecraft.world.World;

/**
 * Stand-in for AE2's crafting grid cache. It keeps the grid's CPUs in the order they joined; each
 * tick it finishes the pending job calculations, then updates every CPU in the order of its set.
 */
public class CraftingGridCache implements ICraftingGrid {
    private final Set<CraftingCPUCluster> craftingCPUClusters = new HashSet<>();
    private final Queue<FutureTask<ICraftingJob>> calculations = new ConcurrentLinkedQueue<>();
    private final IGrid grid;

    public CraftingGridCache(IGrid grid) {
        this.grid = grid;
    }

    /** A crafting tile that joins the grid brings its cluster. */
    public void addNode(IGridHost host) {
        if (host instanceof TileCraftingTile && ((TileCraftingTile) host).getCluster() != null) {
            craftingCPUClusters.add((CraftingCPUCluster) ((TileCraftingTile) host).getCluster());
        }
    }

    public List<CraftingCPUCluster> getCpus() {
        return new ArrayList<>(craftingCPUClusters);
    }

    @Override
    public void onUpdateTick() {
        FutureTask<ICraftingJob> calculation;
        while ((calculation = calculations.poll()) != null) {
            calculation.run();
        }
        for (CraftingCPUCluster cpu : craftingCPUClusters) {
            cpu.updateCraftingLogic();
        }
    }

    /** The job's calculation runs at the next grid update; a cancelled one never runs. */
    @Override
    public Future<ICraftingJob> beginCraftingJob(World world, IGrid grid, IActionSource actionSrc, IAEItemStack craftWhat,
                                                 ICraftingCallback callback) {
        IAEItemStack output = craftWhat.copy();
        // The job is only a copy of the request, and it is made at the next grid update; AE2
        // calculates a full crafting plan from the network's patterns and stock on a separate
        // thread.
        FutureTask<ICraftingJob> calculation = new FutureTask<>(() -> () -> output);
        calculations.add(calculation);
        return calculation;
    }

    @Override
    public ICraftingLink submitJob(ICraftingJob job, ICraftingRequester requestingMachine, ICraftingCPU target,
                                   boolean prioritizeCombined, IActionSource src) {
        // The job goes to the first CPU in the set's iteration order that accepts it. AE2 first
        // keeps only the idle CPUs with room for the job and ranks them using the boolean flag,
        // which is ignored here.
        for (CraftingCPUCluster cpu : craftingCPUClusters) {
            if (target == null || target == cpu) {
                ICraftingLink link = cpu.submitJob(grid, job, src, requestingMachine);
                if (link != null) {
                    return link;
                }
            }
        }
        return null;
    }
}
