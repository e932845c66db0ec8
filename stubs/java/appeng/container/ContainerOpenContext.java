package appeng.container;

import appeng.api.util.AEPartLocation;

import net.minecraft.tileentity.TileEntity;

/** Stand-in for where an AE2 container was opened: the tile and its side. */
public class ContainerOpenContext {
    private final TileEntity tile;
    private final AEPartLocation side;

    public ContainerOpenContext(TileEntity tile, AEPartLocation side) {
        this.tile = tile;
        this.side = side;
    }

    public TileEntity getTile() {
        return tile;
    }

    public AEPartLocation getSide() {
        return side;
    }
}
