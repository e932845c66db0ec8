package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.helpers.IPriorityHost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

/** Stand-in for AE2's priority container: it reads and writes its host's priority. */
public class ContainerPriority extends AEBaseContainer {
    private final IPriorityHost priHost;

    public ContainerPriority(InventoryPlayer ip, IPriorityHost host) {
        super(ip, host);
        this.priHost = host;
    }

    public void setPriority(int newValue, EntityPlayer player) {
        priHost.setPriority(newValue);
    }

    public long getPriorityValue() {
        // Reads the host each call, where AE2 returns a field copied from the host.
        return priHost.getPriority();
    }
}
