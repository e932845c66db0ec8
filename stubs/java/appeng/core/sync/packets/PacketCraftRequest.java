package appeng.core.sync.packets;

import java.util.concurrent.Future;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.sync.AppEngPacket;
import appeng.core.sync.GuiBridge;
import appeng.core.sync.network.INetworkInfo;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Stand-in for the packet that AE2's craft amount screen sends: the amount, and whether shift was
 * held. AE2's own handling starts the calculation and opens the craft confirm screen at the same
 * tile, auto-starting when shift was held.
 */
public class PacketCraftRequest extends AppEngPacket {
    private final long amount;
    private final boolean heldShift;

    public PacketCraftRequest(long craftAmount, boolean shift) {
        this.amount = craftAmount;
        this.heldShift = shift;
    }

    /**
     * This acts on the fields the constructor set, because NetworkHandler passes the same object
     * along; AE2 reads the amount and the shift flag from the packet's bytes.
     */
    @Override
    public void serverPacketData(INetworkInfo manager, AppEngPacket packet, EntityPlayer player) {
        if (!(player.openContainer instanceof ContainerCraftAmount)) {
            return;
        }
        ContainerCraftAmount cca = (ContainerCraftAmount) player.openContainer;
        IGrid grid = cca.getGrid();
        if (grid == null || cca.getItemToCraft() == null) {
            return;
        }
        cca.getItemToCraft().setStackSize(amount);
        ICraftingGrid cg = grid.getCache(ICraftingGrid.class);
        Future<ICraftingJob> job = cg.beginCraftingJob(cca.getWorld(), grid, cca.getActionSrc(), cca.getItemToCraft(), null);
        ContainerOpenContext context = cca.getOpenContext();
        Platform.openGUI(player, context.getTile(), context.getSide(), GuiBridge.GUI_CRAFTING_CONFIRM);
        if (player.openContainer instanceof ContainerCraftConfirm) {
            ((ContainerCraftConfirm) player.openContainer).setAutoStart(heldShift);
            ((ContainerCraftConfirm) player.openContainer).setJob(job);
        }
    }
}
