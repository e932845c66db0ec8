package appeng.core.sync.network;

/** Stand-in for AE2's network handler view (no members are used here). */
public interface INetworkInfo {
}
