/*
 * Joins a grid through connect; its actionable node reports that grid, or is null before
 * connecting.
 */
package appeng.tile.grid;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.me.Grid;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;

/** Stand-in for an AE2 tile on a grid, such as a terminal's. */
public class AENetworkTile extends TileEntity implements IActionHost {
    private Grid grid;

    public AENetworkTile(Block block) {
        this.blockType = block;
    }

    public void connect(Grid grid) {
        this.grid = grid;
        grid.addNode(this);
    }

    @Override
    public IGridNode getActionableNode() {
        Grid current = grid;
        return current == null ? null : () -> current;
    }
}
