package appeng.me.cluster.implementations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.security.IActionSource;
import appeng.me.cluster.IAECluster;
import appeng.tile.crafting.TileCraftingTile;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Stand-in for AE2's crafting CPU: a cluster of crafting tiles that runs one job at a time, making
 * one item of it each update; the job completes with its last item. Formed from its tiles, it loads
 * the state its first tile saved.
 */
public class CraftingCPUCluster implements IAECluster, ICraftingCPU {
    private final List<TileCraftingTile> tiles;
    private final String myName;
    private ICraftingJob job;
    private long remainingItems;

    public CraftingCPUCluster(String name, TileCraftingTile... tiles) {
        this.myName = name;
        this.tiles = Arrays.asList(tiles);
        for (TileCraftingTile tile : tiles) {
            tile.updateStatus(this);
        }
        NBTTagCompound saved = tiles[0].getPreviousState();
        if (saved != null) {
            readFromNBT(saved);
        }
    }

    public Iterator<IGridHost> getTiles() {
        return new ArrayList<IGridHost>(tiles).iterator();
    }

    public String getName() {
        return myName;
    }

    public boolean isBusy() {
        return job != null;
    }

    /** Null when the CPU is busy. */
    public ICraftingLink submitJob(IGrid grid, ICraftingJob job, IActionSource src, ICraftingRequester requestingMachine) {
        if (isBusy()) {
            return null;
        }
        this.job = job;
        this.remainingItems = job.getOutput().getStackSize();
        return new ICraftingLink() {
        };
    }

    public void updateCraftingLogic() {
        if (job != null && --remainingItems <= 0) {
            completeJob();
        }
    }

    private void completeJob() {
        job = null;
    }

    /** AE2 saves the running job here; the stand-in's jobs are not kept across a save. */
    public void writeToNBT(NBTTagCompound data) {
    }

    public void readFromNBT(NBTTagCompound data) {
    }
}
