/*
 * Takes a player off the priority screen and back to where they came from, working on the server
 * thread. The handler first uses the screen recorded in PriorityReturnTarget by
 * PacketPriorityGoBackHandler's counterpart, PacketOpenPrioritySettingsHandler. If nothing is
 * recorded, it opens the crafting CPU screen at the priority container's own tile and side.
 */
package com.valtatia.ae2craftpriority.network;

import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerPriority;
import appeng.core.sync.GuiBridge;
import appeng.util.Platform;

import com.valtatia.ae2craftpriority.priority.PriorityReturnTarget;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketPriorityGoBackHandler implements IMessageHandler<PacketPriorityGoBack, IMessage> {

    @Override
    public IMessage onMessage(PacketPriorityGoBack message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().player;

        player.getServerWorld().addScheduledTask(() -> {
            // The message only acts while the priority screen is open.
            if (!(player.openContainer instanceof ContainerPriority)) {
                return;
            }
            ContainerPriority currentContainer = (ContainerPriority) player.openContainer;

            PriorityReturnTarget.Entry target = PriorityReturnTarget.take(player.getUniqueID());
            if (target != null) {
                Platform.openGUI(player, target.getTile(), target.getSide(), target.getTargetGui());
                // Returning here keeps the fallback from also opening.
                return;
            }

            ContainerOpenContext fallbackContext = currentContainer.getOpenContext();
            // Without a recorded target or an open context, the player stays on the priority
            // screen.
            if (fallbackContext != null) {
                Platform.openGUI(player, fallbackContext.getTile(), fallbackContext.getSide(), GuiBridge.GUI_CRAFTING_CPU);
            }
        });

        return null;
    }
}
