/*
 * Completes a craft request on the server once the player has chosen a priority. The handler takes
 * the request parked for the player in CraftPriorityStepPending and reopens the crafting confirm
 * screen at its tile and side. It then hands that container the pending job, the shift flag and
 * the priority from the message. With no parked request the message does nothing.
 */
package com.valtatia.ae2craftpriority.network;

import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.sync.GuiBridge;
import appeng.util.Platform;

import com.valtatia.ae2craftpriority.priority.CraftPriorityStepPending;
import com.valtatia.ae2craftpriority.priority.PriorityHolder;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketCraftPriorityConfirmHandler implements IMessageHandler<PacketCraftPriorityConfirm, IMessage> {

    @Override
    public IMessage onMessage(PacketCraftPriorityConfirm message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().player;
        final int priority = message.getPriority();

        // Network handlers run off the main server thread, so opening screens and touching
        // containers is scheduled onto it.
        player.getServerWorld().addScheduledTask(() -> {
            // take removes the entry, so a repeated confirm finds null and is ignored.
            CraftPriorityStepPending.Entry pending = CraftPriorityStepPending.take(player.getUniqueID());
            if (pending == null) {
                return;
            }

            Platform.openGUI(player, pending.getTile(), pending.getSide(), GuiBridge.GUI_CRAFTING_CONFIRM);

            // The job and priority are set only if the confirm container actually opened.
            if (player.openContainer instanceof ContainerCraftConfirm) {
                ContainerCraftConfirm ccc = (ContainerCraftConfirm) player.openContainer;
                ccc.setAutoStart(pending.isHeldShift());
                ccc.setJob(pending.getJob());
                PriorityHolder.setPriority(ccc, priority);
            } else if (pending.getJob() != null) {
                // The confirm screen did not open, so the calculated job is not needed anymore
                pending.getJob().cancel(true);
            }
        });

        return null;
    }
}
