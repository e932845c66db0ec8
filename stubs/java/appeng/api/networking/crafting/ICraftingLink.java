package appeng.api.networking.crafting;

/** Stand-in for AE2's ICraftingLink (no members are used here). */
public interface ICraftingLink {
}
