/*
 * Makes AE2's crafting-unit tile a priority host, so AE2's priority screen can open on it. Reads
 * and writes go to the tile's cluster through PriorityRead and PriorityWrite, with writes tagged
 * as coming from the GUI. The screen's back target comes from PriorityBackRouteOverride.take, and
 * its displayed item is a stack of the tile's block.
 */
package com.valtatia.ae2craftpriority.mixin.status;

import appeng.core.sync.GuiBridge;
import appeng.helpers.IPriorityHost;
import appeng.me.cluster.IAECluster;
import appeng.tile.crafting.TileCraftingTile;

import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;
import com.valtatia.ae2craftpriority.priority.PriorityBackRouteOverride;
import com.valtatia.ae2craftpriority.priority.PriorityRead;
import com.valtatia.ae2craftpriority.priority.PriorityWrite;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Adds IPriorityHost to AE2's TileCraftingTile; the priority is read from and
 * written to the tile's cluster.
 */
@Mixin(value = TileCraftingTile.class, remap = false)
public abstract class TileCraftingTileMixin implements IPriorityHost {

    @Shadow
    public abstract IAECluster getCluster();

    @Override
    public int getPriority() {
        return PriorityRead.stored(getCluster());
    }

    @Override
    public void setPriority(final int newValue) {
        PriorityWrite.apply(getCluster(), newValue, PriorityChangeEvent.Source.GUI);
    }

    @Override
    public ItemStack getItemStackRepresentation() {
        // The cast goes through Object because, at compile time, the mixin class is not known to
        // be a TileEntity.
        return new ItemStack(((TileEntity) (Object) this).getBlockType());
    }

    @Override
    public GuiBridge getGuiBridge() {
        return PriorityBackRouteOverride.take();
    }
}
