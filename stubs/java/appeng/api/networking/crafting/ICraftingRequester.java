package appeng.api.networking.crafting;

/** Stand-in for AE2's ICraftingRequester (no members are used here). */
public interface ICraftingRequester {
}
