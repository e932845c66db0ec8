package appeng.hooks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appeng.me.Grid;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Stand-in for AE2's tick handler: every grid is updated at the start of each server tick. */
public final class TickHandler {
    public static final TickHandler INSTANCE = new TickHandler();

    private final List<Grid> networks = new CopyOnWriteArrayList<>();

    public void addNetwork(Grid grid) {
        networks.add(grid);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            for (Grid grid : networks) {
                grid.update();
            }
        }
    }
}
