package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.WorldServer;

/** Stand-in for the server's player, with its connection. */
public class EntityPlayerMP extends EntityPlayer {
    /**
     * Made with the player here; Minecraft attaches it at login.
     */
    public final NetHandlerPlayServer connection = new NetHandlerPlayServer(this);

    public EntityPlayerMP(WorldServer world) {
        super(world);
    }

    public WorldServer getServerWorld() {
        return (WorldServer) world;
    }
}
