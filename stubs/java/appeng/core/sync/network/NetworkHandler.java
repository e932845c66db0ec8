package appeng.core.sync.network;

import appeng.core.sync.AppEngPacket;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;

/** Stand-in for AE2's network: a packet sent to the server is handled on the server thread for its one player. */
public final class NetworkHandler implements INetworkInfo {
    private static final NetworkHandler INSTANCE = new NetworkHandler();

    public static NetworkHandler instance() {
        return INSTANCE;
    }

    public void sendToServer(AppEngPacket packet) {
        EntityPlayerMP player = FMLCommonHandler.instance().getMinecraftServerInstance().player;
        player.getServerWorld().addScheduledTask(() -> packet.serverPacketData(this, packet, player));
    }
}
