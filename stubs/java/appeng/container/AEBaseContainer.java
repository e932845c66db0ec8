package appeng.container;

import java.util.Optional;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;

/** Stand-in for AE2's container base: its player, the host it opened on and where it opened. */
public class AEBaseContainer extends Container {
    private final InventoryPlayer invPlayer;
    private final Object target;
    private ContainerOpenContext openContext;

    public AEBaseContainer(InventoryPlayer ip, Object anchor) {
        this.invPlayer = ip;
        this.target = anchor;
    }

    public InventoryPlayer getPlayerInv() {
        return invPlayer;
    }

    public Object getTarget() {
        return target;
    }

    public ContainerOpenContext getOpenContext() {
        return openContext;
    }

    public void setOpenContext(ContainerOpenContext openContext) {
        this.openContext = openContext;
    }

    public IActionSource getActionSource() {
        return () -> Optional.of(invPlayer.player);
    }

    /** The grid of the host, or null when the host is on none. */
    public IGrid getGrid() {
        IGridNode node = target instanceof IActionHost ? ((IActionHost) target).getActionableNode() : null;
        return node == null ? null : node.getGrid();
    }
}
