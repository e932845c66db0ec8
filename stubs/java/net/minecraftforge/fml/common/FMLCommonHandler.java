package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's common handler: it knows the running server. */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private volatile MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public void handleServerStarting(MinecraftServer server) {
        this.server = server;
    }

    /** The running server, or null when none runs. */
    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }
}
