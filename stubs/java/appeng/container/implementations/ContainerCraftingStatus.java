package appeng.container.implementations;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * Stand-in for AE2's crafting status container, opened on a terminal: each update it sends the
 * grid's CPUs (by name), and the player cycles through them; -1 selects none.
 */
public class ContainerCraftingStatus extends ContainerCraftingCPU {
    private final List<CraftingCPUCluster> cpus = new ArrayList<>();
    public int selectedCpu = -1;
    public boolean noCPU = true;
    public String myName = "";

    public ContainerCraftingStatus(InventoryPlayer ip, Object terminal) {
        super(ip, terminal);
    }

    @Override
    public void detectAndSendChanges() {
        // Only rebuilds the CPU list and selection, without calling the base container's
        // detectAndSendChanges, which AE2's version of this container also runs.
        sendCPUs();
    }

    private void sendCPUs() {
        cpus.clear();
        IGrid grid = getGrid();
        if (grid != null) {
            cpus.addAll(((CraftingGridCache) grid.getCache(ICraftingGrid.class)).getCpus());
            cpus.sort(Comparator.comparing(CraftingCPUCluster::getName));
        }
        noCPU = cpus.isEmpty();
        if (selectedCpu >= cpus.size()) {
            selectedCpu = -1;
        }
        select();
    }

    public void cycleCpu(boolean next) {
        if (!cpus.isEmpty()) {
            int count = cpus.size();
            selectedCpu = next ? (selectedCpu + 1) % count : (selectedCpu <= 0 ? count - 1 : selectedCpu - 1);
            select();
        }
    }

    private void select() {
        CraftingCPUCluster cpu = selectedCpu < 0 ? null : cpus.get(selectedCpu);
        setCPU(cpu);
        myName = cpu == null ? "" : cpu.getName();
    }
}
