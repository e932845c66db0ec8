package appeng.api.networking;

/** Stand-in for an AE2 grid cache, updated every server tick. */
public interface IGridCache {
    void onUpdateTick();
}
