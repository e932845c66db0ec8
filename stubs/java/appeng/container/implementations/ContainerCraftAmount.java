package appeng.container.implementations;

import appeng.api.networking.security.IActionSource;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.AEBaseContainer;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.world.World;

/** Stand-in for AE2's craft amount container: the item the player asks to craft, opened on a terminal. */
public class ContainerCraftAmount extends AEBaseContainer {
    private IAEItemStack itemToCraft;

    public ContainerCraftAmount(InventoryPlayer ip, Object terminal) {
        super(ip, terminal);
    }

    public IAEItemStack getItemToCraft() {
        return itemToCraft;
    }

    public void setItemToCraft(IAEItemStack itemToCraft) {
        this.itemToCraft = itemToCraft;
    }

    public World getWorld() {
        return getPlayerInv().player.world;
    }

    public IActionSource getActionSrc() {
        return getActionSource();
    }
}
