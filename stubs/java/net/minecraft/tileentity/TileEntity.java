package net.minecraft.tileentity;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Stand-in for Minecraft's tile entity: a block's state at a position in a world. */
public class TileEntity {
    protected World world;
    protected BlockPos pos = BlockPos.ORIGIN;
    protected Block blockType;

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public void setPos(BlockPos pos) {
        this.pos = pos;
    }

    public Block getBlockType() {
        return blockType;
    }

    /** Marks the tile's chunk as changed, so it is saved. */
    public void markDirty() {
        if (world != null) {
            world.markChunkDirty(pos, this);
        }
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
    }
}
