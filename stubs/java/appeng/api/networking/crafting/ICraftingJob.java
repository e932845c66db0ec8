package appeng.api.networking.crafting;

import appeng.api.storage.data.IAEItemStack;

/** Stand-in for a calculated AE2 crafting job. */
public interface ICraftingJob {
    IAEItemStack getOutput();
}
