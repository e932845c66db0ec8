package appeng.me.cluster;

/** Stand-in for an AE2 multiblock cluster. */
public interface IAECluster {
}
