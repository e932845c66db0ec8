package appeng.api.storage.data;

/** Stand-in for AE2's item stack with a long amount. */
public interface IAEItemStack {
    IAEItemStack setStackSize(long stackSize);

    long getStackSize();

    IAEItemStack copy();
}
