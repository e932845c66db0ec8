/*
 * Takes over the server handling of AE2's craft-request packet while the player has the
 * craft-amount container open. The packet's amount is set on the item to craft, a crafting job is
 * started on the grid, and the host tile and job are stored for the player in
 * CraftPriorityStepPending. Then this mod's GUI is opened at the tile's position. AE2's own
 * handler is cancelled on every path except one: when a different container is open, the hook
 * returns early and AE2's handler runs unchanged.
 */
package com.valtatia.ae2craftpriority.mixin.craft;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.security.IActionHost;
import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.core.AELog;
import appeng.core.sync.AppEngPacket;
import appeng.core.sync.network.INetworkInfo;
import appeng.core.sync.packets.PacketCraftRequest;

import com.valtatia.ae2craftpriority.AE2CraftPriorityMod;
import com.valtatia.ae2craftpriority.priority.CraftPriorityStepPending;

import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces AE2's PacketCraftRequest handling: the crafting job is started,
 * recorded in CraftPriorityStepPending for the player, and this mod's GUI is
 * opened at the host tile instead of AE2's own follow-up GUI.
 */
@Mixin(value = PacketCraftRequest.class, remap = false)
public abstract class PacketCraftRequestMixin {

    @Shadow @Final private long amount;
    @Shadow @Final private boolean heldShift;

    @Inject(method = "serverPacketData", at = @At("HEAD"), cancellable = true)
    private void ae2cp$onServerPacketData(
            final INetworkInfo manager,
            final AppEngPacket packet,
            final EntityPlayer player,
            final CallbackInfo ci
    ) {
        if (!(player.openContainer instanceof ContainerCraftAmount)) return;
        ContainerCraftAmount cca = (ContainerCraftAmount) player.openContainer;

        Object target = cca.getTarget();
        // A missing action host, node, grid or item to craft drops the request. Cancelling here
        // means neither this code nor AE2's handler starts a job.
        if (!(target instanceof IActionHost)) { ci.cancel(); return; }

        IGridNode gn = ((IActionHost) target).getActionableNode();
        if (gn == null) { ci.cancel(); return; }

        IGrid g = gn.getGrid();
        if (g == null || cca.getItemToCraft() == null) { ci.cancel(); return; }

        // This overwrites the stack size on the container's own item stack, so the job below is
        // asked for exactly the amount the packet carried.
        cca.getItemToCraft().setStackSize(amount);

        Future<ICraftingJob> futureJob = null;
        try {
            final ICraftingGrid cg = g.getCache(ICraftingGrid.class);
            futureJob = cg.beginCraftingJob(
                    cca.getWorld(), cca.getGrid(), cca.getActionSrc(),
                    cca.getItemToCraft(), null);

            ContainerOpenContext context = cca.getOpenContext();
            if (context != null) {
                TileEntity te = context.getTile();
                // Keyed by the player's UUID, the entry carries the host tile, the side it was
                // opened from, the job future and whether shift was held when the request was
                // sent.
                CraftPriorityStepPending.put(
                        player.getUniqueID(),
                        new CraftPriorityStepPending.Entry(
                                te, context.getSide(), futureJob, heldShift));
                player.openGui(AE2CraftPriorityMod.instance, 0, player.world,
                        te.getPos().getX(), te.getPos().getY(), te.getPos().getZ());
            }
        } catch (final Throwable e) {
            // Any throwable after the job has started, including one from openGui, cancels that
            // job with interruption, so it does not keep computing for a GUI that never opened.
            // The error goes only to AE2's debug log.
            if (futureJob != null) futureJob.cancel(true);
            AELog.debug(e);
        }

        ci.cancel();
    }
}
