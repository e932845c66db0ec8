package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.IGridHost;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.hooks.TickHandler;
import appeng.me.cache.CraftingGridCache;

/** Stand-in for an AE2 grid: its hosts and its crafting cache, updated each server tick. */
public class Grid implements IGrid {
    private final CraftingGridCache crafting = new CraftingGridCache(this);

    public Grid() {
        TickHandler.INSTANCE.addNetwork(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends IGridCache> C getCache(Class<? extends IGridCache> iface) {
        // Only the crafting cache exists here, and any other interface gives null; AE2's grid
        // holds a cache for each cache type.
        return iface == ICraftingGrid.class ? (C) crafting : null;
    }

    public void addNode(IGridHost host) {
        crafting.addNode(host);
    }

    public void update() {
        crafting.onUpdateTick();
    }
}
