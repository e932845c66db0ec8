package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the server's world; its tasks go to the server's queue. */
public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server) {
        this.server = server;
    }

    public void addScheduledTask(Runnable task) {
        server.addScheduledTask(task);
    }
}
