package appeng.core.sync;

import appeng.core.sync.network.INetworkInfo;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for AE2's packet base class. */
public abstract class AppEngPacket {
    public abstract void serverPacketData(INetworkInfo manager, AppEngPacket packet, EntityPlayer player);
}
