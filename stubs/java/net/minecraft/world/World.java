package net.minecraft.world;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

/** Stand-in for a Minecraft world: its tile entities, and the positions whose chunks wait to be saved. */
public class World {
    private final Map<BlockPos, TileEntity> tiles = new ConcurrentHashMap<>();
    public final Set<BlockPos> unsavedPositions = ConcurrentHashMap.newKeySet();

    public void setTileEntity(BlockPos pos, TileEntity tile) {
        tile.setWorld(this);
        tile.setPos(pos);
        tiles.put(pos, tile);
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return tiles.get(pos);
    }

    public void markChunkDirty(BlockPos pos, TileEntity unusedTile) {
        unsavedPositions.add(pos);
    }
}
