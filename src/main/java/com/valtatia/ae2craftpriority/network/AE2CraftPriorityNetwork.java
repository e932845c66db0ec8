/*
 * Creates the mod's one Forge network channel and registers three client-to-server messages, each
 * handled on the server side; init must run before any of them is sent.
 */
package com.valtatia.ae2craftpriority.network;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class AE2CraftPriorityNetwork {

    public static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel("ae2craftpriority");

    private AE2CraftPriorityNetwork() {
    }

    public static void init() {
        // Ids count up from 0 in registration order (confirm 0, open settings 1, go back 2), so
        // client and server must register in this same order.
        int id = 0;
        CHANNEL.registerMessage(PacketCraftPriorityConfirmHandler.class, PacketCraftPriorityConfirm.class,
                id++, Side.SERVER);
        CHANNEL.registerMessage(PacketOpenPrioritySettingsHandler.class, PacketOpenPrioritySettings.class,
                id++, Side.SERVER);
        CHANNEL.registerMessage(PacketPriorityGoBackHandler.class, PacketPriorityGoBack.class,
                id++, Side.SERVER);
    }
}
