package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Stand-in for the integrated server: one world, one player, and a thread named "Server thread" that
 * runs its ticks. A tick runs the queued tasks, posts the tick-start event (AE2 updates its grids
 * there), updates the player's open container, then posts the tick-end event.
 */
public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread serverThread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        serverThread = thread;
        return thread;
    });
    public final WorldServer world = new WorldServer(this);
    public final EntityPlayerMP player = new EntityPlayerMP(world);

    /** On the server thread the task runs at once; from elsewhere it waits for the next tick. */
    public void addScheduledTask(Runnable task) {
        if (isCallingFromMinecraftThread()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public boolean isCallingFromMinecraftThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Runs one tick on the server thread and waits for it; a failure in the tick is thrown here. */
    public void tick() {
        try {
            executor.submit(() -> {
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    task.run();
                }
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
                player.openContainer.detectAndSendChanges();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException("server tick failed", e.getCause());
        }
    }
}
