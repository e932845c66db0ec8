package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;

import net.minecraft.entity.player.InventoryPlayer;

/** Stand-in for AE2's crafting CPU container: it watches one cluster, that of the crafting tile it opened on. */
public class ContainerCraftingCPU extends AEBaseContainer {
    private CraftingCPUCluster monitor;

    public ContainerCraftingCPU(InventoryPlayer ip, Object te) {
        super(ip, te);
        if (te instanceof TileCraftingTile) {
            setCPU((CraftingCPUCluster) ((TileCraftingTile) te).getCluster());
        }
    }

    protected void setCPU(CraftingCPUCluster cluster) {
        this.monitor = cluster;
    }

    CraftingCPUCluster getMonitor() {
        return monitor;
    }
}
