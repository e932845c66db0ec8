package appeng.api.networking.crafting;

/** Stand-in for AE2's ICraftingCPU (no members are used here). */
public interface ICraftingCPU {
}
