/*
 * Checks the mod's start-up wiring in one pass. GUI id 0 opens the step container and screen on a
 * terminal. A confirm packet leads to AE2's craft confirm container, but only one tick later. A
 * line logged through the mod's helper reaches log4j under the mod's logger with its bracketed
 * prefix. A priority pushed on the server is gone from the pending stack once that tick has ended.
 */
package com.valtatia.ae2craftpriority;

import static com.valtatia.ae2craftpriority.TestGame.onServer;
import static com.valtatia.ae2craftpriority.TestGame.player;
import static com.valtatia.ae2craftpriority.TestGame.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import appeng.api.util.AEPartLocation;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.me.Grid;
import appeng.tile.grid.AENetworkTile;

import com.valtatia.ae2craftpriority.gui.ContainerCraftPriorityStep;
import com.valtatia.ae2craftpriority.gui.client.GuiCraftPriorityStep;
import com.valtatia.ae2craftpriority.network.AE2CraftPriorityNetwork;
import com.valtatia.ae2craftpriority.network.PacketCraftPriorityConfirm;
import com.valtatia.ae2craftpriority.priority.Ae2cpLog;
import com.valtatia.ae2craftpriority.priority.CraftPriorityStepPending;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void preInitOpensGuiZeroStartsTheChannelBridgesTheLogAndDrainsAtTickEnd() {
        AENetworkTile terminal = TestGame.terminal(new Grid());
        // onServer runs one tick, so both the container and the client screen exist by the asserts
        // below.
        onServer(() -> player().openGui(AE2CraftPriorityMod.instance, 0, player().world,
                terminal.getPos().getX(), terminal.getPos().getY(), terminal.getPos().getZ()));
        assertInstanceOf(ContainerCraftPriorityStep.class, player().openContainer);
        assertInstanceOf(GuiCraftPriorityStep.class, screen());

        // The handler defers its work to the server thread: nothing opens before the next tick.
        CraftPriorityStepPending.put(player().getUniqueID(),
                new CraftPriorityStepPending.Entry(terminal, AEPartLocation.NORTH, null, false));
        // Priority 3 is sent for the staged step entry; the assert right after runs before any
        // further server tick.
        AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketCraftPriorityConfirm(3));
        assertFalse(player().openContainer instanceof ContainerCraftConfirm);
        TestGame.tick(1);
        assertInstanceOf(ContainerCraftConfirm.class, player().openContainer);

        Ae2cpLog.info("bridge check");
        // A captured line is "logger message", so this checks the logger name and the bracketed
        // prefix together.
        assertEquals(1, TestGame.log("ae2craftpriority [AE2CraftPriority] bridge check").size());

        onServer(() -> PendingCraftPriority.push(9));
        // Depth 0 after the push shows the end-of-tick drain emptied the stack within that same
        // onServer tick.
        assertEquals(0, PendingCraftPriority.depth());
        player().closeScreen();
    }
}
