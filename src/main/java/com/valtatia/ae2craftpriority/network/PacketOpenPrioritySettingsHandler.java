/*
 * Moves a player from a crafting CPU or crafting status screen to the priority screen for that
 * CPU. The work runs on the server thread. First it stores in PriorityReturnTarget which screen,
 * tile and side to return to, so PacketPriorityGoBackHandler can restore it later. It then reads
 * the monitored CPU cluster through CraftingCPUMonitorAccess and opens the priority screen on the
 * cluster's first tile. Any failed check along the way ends the request without opening anything.
 */
package com.valtatia.ae2craftpriority.network;

import appeng.api.networking.IGridHost;
import appeng.api.util.AEPartLocation;
import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerCraftingCPU;
import appeng.container.implementations.ContainerCraftingStatus;
import appeng.core.sync.GuiBridge;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.util.Platform;

import com.valtatia.ae2craftpriority.access.CraftingCPUMonitorAccess;
import com.valtatia.ae2craftpriority.priority.PriorityReturnTarget;

import java.util.Iterator;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketOpenPrioritySettingsHandler implements IMessageHandler<PacketOpenPrioritySettings, IMessage> {

    @Override
    public IMessage onMessage(PacketOpenPrioritySettings message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().player;

        player.getServerWorld().addScheduledTask(() -> {
            // Any other open screen makes the request a no-op.
            if (!(player.openContainer instanceof ContainerCraftingCPU)) {
                return;
            }
            ContainerCraftingCPU currentContainer = (ContainerCraftingCPU) player.openContainer;
            ContainerOpenContext originContext = currentContainer.getOpenContext();
            if (originContext != null) {
                // Remember which screen to return to when leaving the priority screen
                boolean isStatus = currentContainer instanceof ContainerCraftingStatus;
                PriorityReturnTarget.set(player.getUniqueID(), new PriorityReturnTarget.Entry(
                        isStatus ? GuiBridge.GUI_CRAFTING_STATUS : GuiBridge.GUI_CRAFTING_CPU,
                        originContext.getTile(),
                        originContext.getSide()));
            }

            // The open container is cast again, this time to reach the cluster it is monitoring.
            CraftingCPUMonitorAccess cont = (CraftingCPUMonitorAccess) player.openContainer;
            CraftingCPUCluster monitor = cont.ae2cp$getMonitor();
            // A null monitor leaves no tile to open on, even though a return target may already be
            // stored above.
            if (monitor == null) {
                return;
            }

            // Only the first host of the cluster is used; any tile of that CPU serves as the
            // anchor for the screen.
            Iterator<IGridHost> tiles = monitor.getTiles();
            if (!tiles.hasNext()) {
                return;
            }

            IGridHost host = tiles.next();
            if (!(host instanceof TileEntity)) {
                return;
            }

            // The side is always INTERNAL here, whatever side the origin screen used.
            Platform.openGUI(player, (TileEntity) host, AEPartLocation.INTERNAL, GuiBridge.GUI_PRIORITY);
        });

        return null;
    }
}
