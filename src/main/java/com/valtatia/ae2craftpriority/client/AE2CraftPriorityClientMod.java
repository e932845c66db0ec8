/*
 * Fabric calls this entry point on client startup, and it hands setup to ClientSetup.init.
 */
package com.valtatia.ae2craftpriority.client;

import net.fabricmc.api.ClientModInitializer;

public final class AE2CraftPriorityClientMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientSetup.init();
    }
}
