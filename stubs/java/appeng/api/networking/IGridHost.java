package appeng.api.networking;

/** Stand-in for an AE2 grid host. */
public interface IGridHost {
}
