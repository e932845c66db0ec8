package net.minecraft.block;

/** Stand-in for a Minecraft block type, known by its display name. */
public class Block {
    private final String localizedName;

    public Block(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
