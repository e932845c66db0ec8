package appeng.api.networking;

/** Stand-in for an AE2 grid node. */
public interface IGridNode {
    IGrid getGrid();
}
