package net.minecraft.item;

/** Stand-in for a Minecraft item type, known by its display name. */
public class Item {
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    public String getItemStackDisplayName() {
        return name;
    }
}
