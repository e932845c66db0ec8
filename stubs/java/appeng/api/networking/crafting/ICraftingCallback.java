package appeng.api.networking.crafting;

/** Stand-in for AE2's ICraftingCallback (no members are used here). */
public interface ICraftingCallback {
}
