package appeng.container.implementations;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.container.AEBaseContainer;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * Stand-in for AE2's craft confirm container. Once the job's calculation is done it holds the
 * result, and starts it at once when auto-start is on; a started job closes the screen.
 */
public class ContainerCraftConfirm extends AEBaseContainer {
    private Future<ICraftingJob> job;
    private ICraftingJob result;
    private boolean autoStart;

    public ContainerCraftConfirm(InventoryPlayer ip, Object terminal) {
        super(ip, terminal);
    }

    public void setJob(Future<ICraftingJob> job) {
        this.job = job;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public void detectAndSendChanges() {
        if (result == null && job != null && job.isDone() && !job.isCancelled()) {
            try {
                result = job.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
            if (autoStart) {
                startJob();
            }
        }
    }

    public void startJob() {
        IGrid grid = getGrid();
        if (result != null && grid != null) {
            ICraftingGrid cg = grid.getCache(ICraftingGrid.class);
            // Any CPU may take the job here, where AE2 submits to the CPU picked on the screen; on
            // success this closes the screen, where AE2 returns to the terminal's screen.
            if (cg.submitJob(result, null, null, true, getActionSource()) != null) {
                getPlayerInv().player.closeScreen();
            }
        }
    }
}
