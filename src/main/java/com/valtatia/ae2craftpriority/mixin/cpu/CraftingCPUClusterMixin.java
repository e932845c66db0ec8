/*
 * Gives each AE2 crafting CPU cluster a stored priority and ties it to the cluster's job life
 * cycle. A submitJob that returns a link takes the top entry of PendingCraftPriority through
 * PriorityWrite, tagged as a job submit. completeJob hands the cluster to PriorityWrite.reset, and
 * the value travels through the cluster's NBT under one key. Busy state, name, host tile and dirty
 * marking are all answered by ClusterOps for this cluster.
 */
package com.valtatia.ae2craftpriority.mixin.cpu;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.security.IActionSource;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;
import com.valtatia.ae2craftpriority.internal.ClusterOps;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;
import com.valtatia.ae2craftpriority.priority.PriorityHolder;
import com.valtatia.ae2craftpriority.priority.PriorityWrite;

import net.minecraft.nbt.NBTTagCompound;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes AE2's CraftingCPUCluster a PriorityHolder. A job it takes gives it the staged priority, its
 * completed job resets it to 0, and the priority is saved with the cluster's NBT.
 */
@Mixin(value = CraftingCPUCluster.class, remap = false)
public abstract class CraftingCPUClusterMixin implements PriorityHolder {

    /**
     * Written on every save, whatever the value, so a loaded cluster always finds the key unless
     * the data came from elsewhere.
     */
    @Unique
    private static final String ae2cp$NBT_PRIORITY = "ae2cpPriority";

    /**
     * Starts at the API default; after that it changes through the setter, a taken job with
     * something staged, completeJob's reset or an NBT load.
     */
    @Unique
    private int ae2cp$priority = CraftPriorityApi.DEFAULT_PRIORITY;

    @Override
    public int ae2cp$getPriority() {
        return this.ae2cp$priority;
    }

    @Override
    public void ae2cp$setPriority(final int priority) {
        // Plain field write: nothing in this method fires an event or marks the tile dirty.
        this.ae2cp$priority = priority;
    }

    @Override
    public boolean ae2cp$isBusy() {
        return ClusterOps.isBusy(this);
    }

    @Override
    public String ae2cp$displayName() {
        return ClusterOps.displayName(this);
    }

    @Override
    public Object ae2cp$hostBlockEntity() {
        return ClusterOps.hostTileEntity(this);
    }

    @Override
    public void ae2cp$markDirty() {
        ClusterOps.markDirty(this);
    }

    /**
     * Only a job the cluster took (a link returned) applies the staged priority; with nothing staged
     * the priority stays as it is.
     */
    @Inject(method = "submitJob", at = @At("RETURN"))
    private void ae2cp$onSubmitJobReturn(final IGrid grid, final ICraftingJob job, final IActionSource src,
                                         final ICraftingRequester requestingMachine,
                                         final CallbackInfoReturnable<ICraftingLink> cir) {
        // NO_PENDING as the fallback lets an empty stack read as nothing staged rather than as a
        // priority. Example: a scope staged 7 and submitJob returns a link, so the cluster gets 7;
        // a refused job (null link) or an empty stack leaves the old value.
        final int pending = PendingCraftPriority.getOrDefault(CraftPriorityApi.NO_PENDING);
        if (cir.getReturnValue() != null && pending != CraftPriorityApi.NO_PENDING) {
            PriorityWrite.apply(this, pending, PriorityChangeEvent.Source.JOB_SUBMIT);
        }
    }

    @Inject(method = "completeJob", at = @At("TAIL"))
    private void ae2cp$onCompleteJobTail(final CallbackInfo ci) {
        // Injected at TAIL, so it runs after AE2's own completion work.
        PriorityWrite.reset(this);
    }

    @Inject(method = "writeToNBT", at = @At("TAIL"))
    private void ae2cp$onWriteToNBTTail(final NBTTagCompound data, final CallbackInfo ci) {
        data.setInteger(ae2cp$NBT_PRIORITY, this.ae2cp$priority);
    }

    @Inject(method = "readFromNBT", at = @At("TAIL"))
    private void ae2cp$onReadFromNBTTail(final NBTTagCompound data, final CallbackInfo ci) {
        // A compound without the key reads as 0 through getInteger; the value goes through
        // PriorityWrite, not the plain setter, tagged as an NBT load.
        PriorityWrite.apply(this, data.getInteger(ae2cp$NBT_PRIORITY), PriorityChangeEvent.Source.NBT_LOAD);
    }
}
