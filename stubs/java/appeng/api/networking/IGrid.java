package appeng.api.networking;

/** Stand-in for an AE2 grid: its caches, found by interface. */
public interface IGrid {
    <C extends IGridCache> C getCache(Class<? extends IGridCache> iface);
}
