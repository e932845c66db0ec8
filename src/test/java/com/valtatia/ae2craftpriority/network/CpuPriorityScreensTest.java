/*
 * Checks the priority button the mod adds to AE2's crafting status and crafting CPU screens, the
 * priority screen it opens for a CPU cluster, and the way back. The status screen's selectCPU
 * button picks a CPU. The mod's icon button sends PacketOpenPrioritySettings, and the server
 * records a PriorityReturnTarget for the player and opens AE2's priority screen on a tile of the
 * cluster. The tab button sends PacketPriorityGoBack, which reopens the screen stored in that
 * target. Edits made on the priority screen apply to every tile of the cluster, and the status
 * screen's CPU label shows each CPU's effective priority after resolvers.
 */
package com.valtatia.ae2craftpriority.network;

import static com.valtatia.ae2craftpriority.TestGame.click;
import static com.valtatia.ae2craftpriority.TestGame.field;
import static com.valtatia.ae2craftpriority.TestGame.onServer;
import static com.valtatia.ae2craftpriority.TestGame.player;
import static com.valtatia.ae2craftpriority.TestGame.screen;
import static com.valtatia.ae2craftpriority.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.util.AEPartLocation;
import appeng.client.gui.implementations.GuiCraftingCPU;
import appeng.client.gui.implementations.GuiCraftingStatus;
import appeng.client.gui.implementations.GuiPriority;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftingStatus;
import appeng.container.implementations.ContainerPriority;
import appeng.core.sync.GuiBridge;
import appeng.helpers.IPriorityHost;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;
import appeng.tile.grid.AENetworkTile;
import appeng.util.Platform;

import com.valtatia.ae2craftpriority.TestGame;
import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;
import com.valtatia.ae2craftpriority.api.PriorityResolver;
import com.valtatia.ae2craftpriority.gui.client.SimpleIconButton;
import com.valtatia.ae2craftpriority.mixin.status.GuiScreenAccessor;
import com.valtatia.ae2craftpriority.priority.PriorityReturnTarget;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.junit.jupiter.api.Test;

class CpuPriorityScreensTest {

    /**
     * Both CPUs share one grid with the terminal and join it alpha first, then beta; clicks on
     * selectCPU step through them in that order.
     */
    private final Grid grid = new Grid();
    private final AENetworkTile terminal = TestGame.terminal(grid);
    private final CraftingCPUCluster alpha = TestGame.cpu(grid, "Alpha", 3);
    private final CraftingCPUCluster beta = TestGame.cpu(grid, "Beta", 1);

    private static List<GuiButton> buttons(GuiScreen gui) {
        return ((GuiScreenAccessor) gui).ae2cp$getButtonList();
    }

    /**
     * Takes the first SimpleIconButton in the list, which is the priority button the mod adds to
     * the screen.
     */
    private static SimpleIconButton priorityButton(GuiScreen gui) {
        return (SimpleIconButton) buttons(gui).stream().filter(b -> b instanceof SimpleIconButton).findFirst().get();
    }

    /**
     * Calling equals on the label keeps buttons with a null displayString from throwing.
     */
    private static GuiButton labelled(GuiScreen gui, String label) {
        return buttons(gui).stream().filter(b -> label.equals(b.displayString)).findFirst().get();
    }

    /**
     * Returns the client screen right after the server call, with no tick in between, so the
     * status screen must already be showing.
     */
    private GuiCraftingStatus openStatus() {
        onServer(() -> Platform.openGUI(player(), terminal, AEPartLocation.NORTH, GuiBridge.GUI_CRAFTING_STATUS));
        return (GuiCraftingStatus) screen();
    }

    /**
     * Draws the screen before reading the private selectCPU button's text, so the label reflects
     * the latest draw.
     */
    private static String cpuLabel(GuiCraftingStatus gui) throws ReflectiveOperationException {
        gui.drawScreen(0, 0, 0);
        return TestGame.<GuiButton>field(gui, GuiCraftingStatus.class, "selectCPU").displayString;
    }

    @Test
    void statusScreenEditsTheSelectedCpusPriorityAndGoesBack() throws Exception {
        GuiCraftingStatus status = openStatus();
        // One click moves the selection from Automatic to alpha, the first CPU.
        click(status, field(status, GuiCraftingStatus.class, "selectCPU"));
        tick(1);
        SimpleIconButton button = priorityButton(status);
        // x is half the width minus 119 plus 199, which is 80 right of centre; y is 3 below the
        // top of a 184-high area centred vertically.
        assertEquals(status.width / 2 - 119 + 199, button.x);
        assertEquals((status.height - 184) / 2 + 3, button.y);
        assertEquals("Certus Quartz Wrench", TestGame.<ItemStack>field(button, SimpleIconButton.class, "icon").getDisplayName());
        assertEquals("Priority", button.getMessage());

        // The API sets 4 before the screen opens, and the priority field must then show that 4.
        onServer(() -> CraftPriorityApi.setPriority(alpha, 4));
        click(status, button);
        tick(1);
        GuiPriority priority = (GuiPriority) screen();
        Iterator<?> tiles = alpha.getTiles();
        // The priority container targets the first tile of alpha.
        assertSame(tiles.next(), ((ContainerPriority) player().openContainer).getTarget());
        priority.drawScreen(0, 0, 0);
        assertEquals("4", TestGame.<net.minecraft.client.gui.GuiTextField>field(priority, GuiPriority.class, "priority").getText());
        // The back tab shows no item and the text Crafting Status, which names the screen it
        // returns to.
        GuiButton tab = field(priority, GuiPriority.class, "originalGuiBtn");
        assertNull(field(tab, appeng.client.gui.widgets.GuiTabButton.class, "myItem"));
        assertEquals("Crafting Status", field(tab, appeng.client.gui.widgets.GuiTabButton.class, "message"));
        assertNotNull(Minecraft.getMinecraft().getTextureManager()
                .getTexture(new ResourceLocation("ae2craftpriority", "textures/gui/craft_hammer.png")));

        // Cleared here so that the loop below sees only the positions this edit marks unsaved.
        player().world.unsavedPositions.clear();
        // +100 on 4 gives 104, and the change is logged as GUI after the earlier API change.
        click(priority, labelled(priority, "+100"));
        tick(1);
        assertEquals(104, CraftPriorityApi.getPriority(alpha));
        assertEquals(java.util.Arrays.asList(PriorityChangeEvent.Source.API, PriorityChangeEvent.Source.GUI), TestGame.sources(alpha));
        // Every tile of alpha holds 104 and is marked for saving, not only the tile the container
        // targets.
        for (Iterator<?> it = alpha.getTiles(); it.hasNext(); ) {
            TileCraftingTile tile = (TileCraftingTile) it.next();
            assertEquals(104, ((IPriorityHost) tile).getPriority());
            assertTrue(player().world.unsavedPositions.contains(tile.getPos()));
        }

        // The tab goes back to the status screen on the terminal that the priority screen was
        // opened from.
        click(priority, tab);
        tick(1);
        assertInstanceOf(GuiCraftingStatus.class, screen());
        assertSame(terminal, ((ContainerCraftingStatus) player().openContainer).getOpenContext().getTile());
        player().closeScreen();
    }

    @Test
    void cpuScreenKeepsTheTileItemAndFallsBackToItsOwnTile() throws Exception {
        // Opening from a crafting unit's own CPU screen gives the tab that unit's item, where the
        // status screen gave none.
        TileCraftingTile unit = (TileCraftingTile) beta.getTiles().next();
        onServer(() -> Platform.openGUI(player(), unit, AEPartLocation.INTERNAL, GuiBridge.GUI_CRAFTING_CPU));
        click(screen(), priorityButton(screen()));
        tick(1);
        GuiButton tab = field(screen(), GuiPriority.class, "originalGuiBtn");
        assertEquals("Crafting Unit", TestGame.<ItemStack>field(tab, appeng.client.gui.widgets.GuiTabButton.class, "myItem").getDisplayName());

        // With the stored target taken, going back falls back to the CPU screen on the priority screen's tile.
        PriorityReturnTarget.take(player().getUniqueID());
        click(screen(), tab);
        tick(1);
        assertInstanceOf(GuiCraftingCPU.class, screen());
        // The reopened CPU container belongs to the same unit tile.
        assertSame(unit, ((appeng.container.AEBaseContainer) player().openContainer).getOpenContext().getTile());
        player().closeScreen();
    }

    @Test
    void settingsPacketNeedsACpuScreenAndACluster() {
        // Sent while the craft amount screen is open, the settings packet changes nothing and
        // stores no return target.
        onServer(() -> Platform.openGUI(player(), terminal, AEPartLocation.NORTH, GuiBridge.GUI_CRAFTING_AMOUNT));
        AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketOpenPrioritySettings());
        tick(1);
        assertInstanceOf(ContainerCraftAmount.class, player().openContainer);
        assertNull(PriorityReturnTarget.take(player().getUniqueID()));

        openStatus();
        // With no CPU picked yet, the status container stays open, yet a return target pointing at
        // the status screen and the terminal is still stored.
        AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketOpenPrioritySettings());
        tick(1);
        assertInstanceOf(ContainerCraftingStatus.class, player().openContainer);
        PriorityReturnTarget.Entry target = PriorityReturnTarget.take(player().getUniqueID());
        assertEquals(GuiBridge.GUI_CRAFTING_STATUS, target.getTargetGui());
        assertSame(terminal, target.getTile());

        // A go-back packet outside the priority screen does nothing either.
        AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketPriorityGoBack());
        tick(1);
        assertInstanceOf(ContainerCraftingStatus.class, player().openContainer);
        player().closeScreen();
    }

    @Test
    void statusCpuButtonShowsTheSelectedCpusEffectivePriority() throws Exception {
        GuiCraftingStatus status = openStatus();
        tick(1);
        // Before any pick, the label reads Automatic.
        assertEquals("Crafting CPU: Automatic", cpuLabel(status));
        onServer(() -> CraftPriorityApi.setPriority(alpha, 5));
        click(status, field(status, GuiCraftingStatus.class, "selectCPU"));
        tick(1);
        assertEquals("Crafting CPU: Alpha@5", cpuLabel(status));
        // A second draw gives the same text, so drawing does not change the label.
        assertEquals("Crafting CPU: Alpha@5", cpuLabel(status));

        // The resolver adds 10 for alpha only, so alpha's effective priority becomes 5 plus 10,
        // that is 15, and the label shows it after a tick; the finally block removes the global
        // registration even when an assertion fails.
        PriorityResolver plusTen = (cpu, base) -> cpu == alpha ? base + 10 : base;
        CraftPriorityApi.registerResolver(plusTen, 0);
        try {
            tick(1);
            assertEquals("Crafting CPU: Alpha@15", cpuLabel(status));
        } finally {
            CraftPriorityApi.unregisterResolver(plusTen);
        }
        // The next click selects beta, whose priority was never set and shows as 0.
        click(status, field(status, GuiCraftingStatus.class, "selectCPU"));
        tick(1);
        assertEquals("Crafting CPU: Beta@0", cpuLabel(status));

        // A grid with no CPUs gives the No Crafting CPUs label and an empty list from the API.
        Grid empty = new Grid();
        AENetworkTile lonely = TestGame.terminal(empty);
        onServer(() -> Platform.openGUI(player(), lonely, AEPartLocation.NORTH, GuiBridge.GUI_CRAFTING_STATUS));
        assertEquals("Crafting CPU: No Crafting CPUs", cpuLabel((GuiCraftingStatus) screen()));
        assertEquals(Collections.emptyList(), CraftPriorityApi.getCpusByPriority(empty));
        player().closeScreen();
    }
}
