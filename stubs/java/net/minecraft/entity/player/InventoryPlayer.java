package net.minecraft.entity.player;

/** Stand-in for a player's inventory; containers reach their player through it. */
public class InventoryPlayer {
    public final EntityPlayer player;

    public InventoryPlayer(EntityPlayer player) {
        this.player = player;
    }
}
