package net.minecraft.inventory;

/** Stand-in for Minecraft's container: what a player has open; the server updates it every tick. */
public class Container {
    public void detectAndSendChanges() {
    }
}
