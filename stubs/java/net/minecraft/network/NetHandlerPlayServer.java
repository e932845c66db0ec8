package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

/** Stand-in for the server end of a player's connection. */
public class NetHandlerPlayServer {
    public final EntityPlayerMP player;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.player = player;
    }
}
