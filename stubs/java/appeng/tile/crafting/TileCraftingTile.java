package appeng.tile.crafting;

import appeng.me.cluster.IAECluster;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.grid.AENetworkTile;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;

/** Stand-in for an AE2 crafting unit; the first tile of a cluster saves the cluster's state. */
public class TileCraftingTile extends AENetworkTile {
    public static final Block CRAFTING_UNIT = new Block("Crafting Unit");

    private CraftingCPUCluster cluster;
    private NBTTagCompound previousState;

    public TileCraftingTile() {
        super(CRAFTING_UNIT);
    }

    public IAECluster getCluster() {
        return cluster;
    }

    public void updateStatus(CraftingCPUCluster cluster) {
        this.cluster = cluster;
    }

    /** The state read before the tile's cluster formed. */
    public NBTTagCompound getPreviousState() {
        return previousState;
    }

    @Override
    public NBTTagCompound writeToNBT(NBTTagCompound data) {
        if (cluster != null && cluster.getTiles().next() == this) {
            cluster.writeToNBT(data);
        }
        return data;
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        previousState = data;
    }
}
