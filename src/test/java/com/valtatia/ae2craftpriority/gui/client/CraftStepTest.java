/*
 * Drives the crafting-priority step that sits between AE2's craft amount screen and its confirm
 * screen, from the client side through the test game. Each test opens the step with requestCraft,
 * which sends a real craft request and ticks once, then works the step screen with button clicks
 * and keyTyped calls and checks the resulting screen, container, pending entry or CPU priority.
 * Pending state is kept per player in CraftPriorityStepPending, so a test that takes or replaces
 * that entry changes what the Next button finds. Server work goes through onServer, and tick
 * advances the game so that sent packets are handled.
 */
package com.valtatia.ae2craftpriority.gui.client;

import static com.valtatia.ae2craftpriority.TestGame.click;
import static com.valtatia.ae2craftpriority.TestGame.onServer;
import static com.valtatia.ae2craftpriority.TestGame.player;
import static com.valtatia.ae2craftpriority.TestGame.screen;
import static com.valtatia.ae2craftpriority.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.util.AEPartLocation;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.container.implementations.ContainerCraftingCPU;
import appeng.core.sync.GuiBridge;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketCraftRequest;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;
import appeng.tile.grid.AENetworkTile;
import appeng.util.Platform;
import appeng.util.item.AEItemStack;

import com.valtatia.ae2craftpriority.TestGame;
import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;
import com.valtatia.ae2craftpriority.mixin.status.GuiScreenAccessor;
import com.valtatia.ae2craftpriority.priority.CraftPriorityStepPending;
import com.valtatia.ae2craftpriority.priority.PriorityHolder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

import org.junit.jupiter.api.Test;

class CraftStepTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own grid, with the
     * terminal and the only CPU this class creates joined to it.
     */
    private final Grid grid = new Grid();
    private final AENetworkTile terminal = TestGame.terminal(grid);
    private final CraftingCPUCluster cpu = TestGame.cpu(grid, "Step CPU", 2);

    /** AE2's craft amount screen on the terminal asks for {@code amount}, and the step screen opens. */
    private GuiCraftPriorityStep requestCraft(long amount, boolean shift) {
        // The amount container must be open on the server before the request is sent, because the
        // request is handled against the player's open container;
        // anotherOpenContainerLeavesTheRequestToAe2 shows that a different container makes the mod
        // leave the request to AE2.
        onServer(() -> Platform.openGUI(player(), terminal, AEPartLocation.NORTH, GuiBridge.GUI_CRAFTING_AMOUNT));
        ((ContainerCraftAmount) player().openContainer)
                .setItemToCraft(AEItemStack.fromItemStack(new ItemStack(new Item("Oak Planks"), 1)));
        NetworkHandler.instance().sendToServer(new PacketCraftRequest(amount, shift));
        tick(1);
        // One tick lets the server answer the request; the cast throws ClassCastException if a
        // screen other than the step screen opened.
        return (GuiCraftPriorityStep) screen();
    }

    /**
     * Matches the exact display text; Optional.get throws NoSuchElementException when no button
     * carries the label, which fails the test.
     */
    private static GuiButton button(GuiCraftPriorityStep gui, String label) {
        return buttons(gui).stream().filter(b -> b.displayString.equals(label)).findFirst().get();
    }

    /**
     * Reads the screen's button list through the mixin accessor, in the order the screen added the
     * buttons.
     */
    private static java.util.List<GuiButton> buttons(GuiCraftPriorityStep gui) {
        return ((GuiScreenAccessor) gui).ae2cp$getButtonList();
    }

    /**
     * Reads the private priorityField by reflection, so a test sees the raw text before any
     * parsing.
     */
    private static String field(GuiCraftPriorityStep gui) throws ReflectiveOperationException {
        return TestGame.<GuiTextField>field(gui, GuiCraftPriorityStep.class, "priorityField").getText();
    }

    /**
     * Sends each character with key code 0, so it arrives as typed text rather than as a special
     * key.
     */
    private static void type(GuiCraftPriorityStep gui, String keys) throws IOException {
        for (char key : keys.toCharArray()) {
            gui.keyTyped(key, 0);
        }
    }

    @Test
    void chosenPriorityReachesTheCpuThatRunsTheJob() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(5, false);
        assertInstanceOf(com.valtatia.ae2craftpriority.gui.ContainerCraftPriorityStep.class, player().openContainer);
        // Four raises and then four lowers, by 1, 10, 100 and 1000, followed by Next and Back;
        // button() depends on these exact labels.
        assertEquals(Arrays.asList("+1", "+10", "+100", "+1000", "-1", "-10", "-100", "-1000", "Next", "Back"),
                buttons(gui).stream().map(b -> b.displayString).collect(Collectors.toList()));
        assertEquals("Crafting Priority", net.minecraft.client.resources.I18n.format("ae2craftpriority.gui.craftpriority.title"));
        // Drawing once with the mouse at the origin checks that the screen renders without
        // throwing.
        gui.drawScreen(0, 0, 0);

        // Starting from 0, the clicks +100, +10 and -1 give 109, which Next carries over to the
        // confirm container.
        click(gui, button(gui, "+100"));
        click(gui, button(gui, "+10"));
        click(gui, button(gui, "-1"));
        click(gui, button(gui, "Next"));
        tick(1);
        ContainerCraftConfirm confirm = (ContainerCraftConfirm) player().openContainer;
        assertEquals(109, PriorityHolder.getPriority(confirm));

        // Starting the job on the server moves the staged 109 from the confirm container onto the
        // CPU, recorded as a single JOB_SUBMIT change.
        onServer(confirm::startJob);
        assertTrue(cpu.isBusy());
        assertEquals(109, CraftPriorityApi.getPriority(cpu));
        assertEquals(Collections.singletonList(PriorityChangeEvent.Source.JOB_SUBMIT), TestGame.sources(cpu));
    }

    @Test
    void heldShiftStartsTheJobOnceCalculated() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(3, true);
        // With shift held, confirming the typed 42 starts the job as soon as it is calculated, so
        // the CPU is busy at 42 and no confirm container is left open.
        type(gui, "42");
        gui.keyTyped('\r', 28);
        tick(1);
        assertTrue(cpu.isBusy());
        assertEquals(42, CraftPriorityApi.getPriority(cpu));
        assertFalse(player().openContainer instanceof ContainerCraftConfirm);
    }

    @Test
    void fieldEditingFollowsTheStepRules() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(1, false);
        // The field starts at 0 and keeps leading zeros while typing; the +10 button then parses
        // 0007 as 7 and writes back 17 without them.
        assertEquals("0", field(gui));
        type(gui, "07");
        gui.keyTyped('\0', 203);
        type(gui, "0");
        assertEquals("0007", field(gui));
        click(gui, button(gui, "+10"));
        assertEquals("17", field(gui));

        gui.keyTyped('\0', 14);
        gui.keyTyped('\0', 14);
        // The two key code 14 presses remove both digits of 17; the letter is refused while the
        // minus sign is kept, so the field holds only the sign.
        type(gui, "x-");
        assertEquals("-", field(gui));
        // A field holding only the sign is not a number, and the +1000 button leaves 0 in it
        // rather than 1000.
        click(gui, button(gui, "+1000"));
        assertEquals("0", field(gui));

        type(gui, "12");
        gui.keyTyped('\0', 203);
        gui.keyTyped('\0', 203);
        gui.keyTyped('\0', 211);
        gui.keyTyped('\0', 205);
        type(gui, "5");
        // The typed 12 and the four special keys move and delete within the text so that typing 5
        // gives 025, and confirming sends 25 because the leading zero drops when it is parsed.
        assertEquals("025", field(gui));
        gui.keyTyped('\0', 156);
        tick(1);
        assertEquals(25, PriorityHolder.getPriority(player().openContainer));
        player().closeScreen();
    }

    @Test
    void textThatIsNoIntConfirmsZero() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(1, false);
        // 99999999999 is above the int maximum of 2147483647, so the text cannot be parsed and
        // Next confirms priority 0 instead.
        type(gui, "99999999999");
        click(gui, button(gui, "Next"));
        tick(1);
        assertEquals(0, PriorityHolder.getPriority(player().openContainer));
        player().closeScreen();
    }

    @Test
    void backAndEscapeCloseWithoutSending() throws Exception {
        // Back closes the step at once, before any tick, and leaves no screen open.
        click(requestCraft(1, false), button((GuiCraftPriorityStep) screen(), "Back"));
        assertNull(screen());
        // The second request stores a new pending entry; escaping closes the screen, and the entry
        // can still be taken afterwards, so closing consumed nothing.
        requestCraft(1, false).keyTyped('\0', 1);
        tick(1);
        assertNull(screen());
        assertNotNull(CraftPriorityStepPending.take(player().getUniqueID()));
    }

    @Test
    void confirmWithNothingPendingDoesNothing() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(1, false);
        // Taking the entry empties the player's pending slot, so Next has nothing to confirm and
        // the same screen and step container stay open.
        CraftPriorityStepPending.take(player().getUniqueID());
        click(gui, button(gui, "Next"));
        tick(1);
        assertStepStillOpen(gui);
    }

    /**
     * Checks both sides: the client still shows this very screen instance and the server still has
     * the step container open.
     */
    private static void assertStepStillOpen(GuiCraftPriorityStep gui) {
        assertEquals(gui, screen());
        assertInstanceOf(com.valtatia.ae2craftpriority.gui.ContainerCraftPriorityStep.class, player().openContainer);
    }

    @Test
    void jobIsCancelledWhenTheConfirmScreenCannotOpen() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(1, false);
        // A standalone tile at y -1 and a future that never ran replace the entry that
        // requestCraft stored; when the confirm screen cannot open on that tile, the future is
        // cancelled and the step stays open.
        AENetworkTile broken = new AENetworkTile(new Block("ME Crafting Terminal"));
        broken.setWorld(player().world);
        broken.setPos(new BlockPos(0, -1, 0));
        Future<ICraftingJob> job = new FutureTask<>(() -> null);
        CraftPriorityStepPending.put(player().getUniqueID(),
                new CraftPriorityStepPending.Entry(broken, AEPartLocation.NORTH, job, false));
        click(gui, button(gui, "Next"));
        tick(1);
        assertTrue(job.isCancelled());
        assertStepStillOpen(gui);
    }

    @Test
    void anotherOpenContainerLeavesTheRequestToAe2() {
        // With the crafting CPU screen open instead of the amount screen, the craft request is
        // left to AE2: the CPU container stays open and no pending entry is stored.
        onServer(() -> Platform.openGUI(player(), (TileCraftingTile) cpu.getTiles().next(), AEPartLocation.INTERNAL,
                GuiBridge.GUI_CRAFTING_CPU));
        NetworkHandler.instance().sendToServer(new PacketCraftRequest(4, false));
        tick(1);
        assertInstanceOf(ContainerCraftingCPU.class, player().openContainer);
        assertNull(CraftPriorityStepPending.take(player().getUniqueID()));
    }

    @Test
    void debugMixinLogsTheFirstTenConfirmUpdates() throws Exception {
        GuiCraftPriorityStep gui = requestCraft(1, false);
        click(gui, button(gui, "Next"));
        // Twelve ticks produce exactly ten lines carrying the AE2 logger prefix and one line
        // numbered #10, so only the first ten change checks of the confirm container are logged.
        tick(12);
        assertEquals(10, TestGame.log("AppliedEnergistics2 [AE2CP-DEBUG] detectAndSendChanges #").size());
        assertEquals(1, TestGame.log("[AE2CP-DEBUG] detectAndSendChanges #10 job=").size());
        player().closeScreen();
    }
}
