/*
 * Starts one game for the whole test run from its static initialiser. A log4j appender goes onto
 * the root logger first, so lines logged during start are captured. Then the server starts, and
 * then a listener records priority changes. Tests drive the game through static helpers: ticking,
 * running tasks on the server thread, building grids with a terminal and CPUs, placing tiles at
 * fresh positions, making jobs, reading private fields and clicking buttons. LOG and EVENTS are
 * shared by every test and never cleared, so assertions filter them by text or target.
 */
package com.valtatia.ae2craftpriority;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.crafting.TileCraftingTile;
import appeng.tile.grid.AENetworkTile;
import appeng.util.item.AEItemStack;

import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.api.PriorityChangeEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import standin.Example;

/**
 * The mod started as the README's example starts it, with a log capture installed first, and the
 * few steps the tests repeat: ticks, server tasks, a grid with a terminal and CPUs, clicks.
 */
public final class TestGame {

    /** Every log4j line of the run, as "logger message". */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();
    /** Every priority change of the run. */
    public static final List<PriorityChangeEvent> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Set once in the static block; a failure there makes every use of this class fail.
     */
    public static final MinecraftServer SERVER;

    /**
     * Each placed tile takes the next x, so no two tiles share a position.
     */
    private static final AtomicInteger NEXT_POS = new AtomicInteger();

    static {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // No filter and no layout; true is the ignoreExceptions flag.
        AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getLoggerName() + " " + event.getMessage().getFormattedMessage());
            }
        };
        capture.start();
        // Level.ALL on the root logger catches every logger's lines; updateLoggers applies the
        // changed configuration.
        context.getConfiguration().getRootLogger().addAppender(capture, Level.ALL, null);
        context.updateLoggers();
        try {
            SERVER = Example.start();
        } catch (ReflectiveOperationException e) {
            // Wraps a reflective failure during start so class initialisation fails with it as the
            // cause.
            throw new ExceptionInInitializerError(e);
        }
        // Added after start, so changes made while starting are not in EVENTS.
        CraftPriorityApi.addPriorityChangeListener(EVENTS::add);
    }

    private TestGame() {
    }

    public static EntityPlayerMP player() {
        return SERVER.player;
    }

    public static GuiScreen screen() {
        return Minecraft.getMinecraft().currentScreen;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
        }
    }

    /** Runs {@code task} on the server thread, at the start of the next tick. */
    public static void onServer(Runnable task) {
        // The task is only queued here; the tick right after runs it, so it has finished when
        // onServer returns.
        SERVER.addScheduledTask(task);
        tick(1);
    }

    public static List<String> log(String contains) {
        // Plain substring match, so a count is right only if the text occurs in no other line.
        return LOG.stream().filter(line -> line.contains(contains)).collect(Collectors.toList());
    }

    public static List<PriorityChangeEvent.Source> sources(Object target) {
        // Matches by identity, giving the sources of events for this exact object in the order
        // they were recorded.
        return EVENTS.stream().filter(e -> e.target() == target).map(PriorityChangeEvent::source).collect(Collectors.toList());
    }

    public static AENetworkTile terminal(Grid grid) {
        AENetworkTile terminal = new AENetworkTile(new Block("ME Crafting Terminal"));
        // Placed before connecting, so the tile already has a position when it joins the grid.
        place(terminal);
        terminal.connect(grid);
        return terminal;
    }

    /** A CPU of {@code tiles} crafting units that joins {@code grid}. */
    public static CraftingCPUCluster cpu(Grid grid, String name, int tiles) {
        TileCraftingTile[] units = new TileCraftingTile[tiles];
        for (int i = 0; i < tiles; i++) {
            units[i] = new TileCraftingTile();
            place(units[i]);
        }
        // The cluster is built from its units before any of them joins the grid.
        CraftingCPUCluster cluster = new CraftingCPUCluster(name, units);
        for (TileCraftingTile unit : units) {
            unit.connect(grid);
        }
        return cluster;
    }

    public static void place(TileEntity tile) {
        // Tiles sit in one row at y 64, z 0, with x counting up from 1.
        SERVER.world.setTileEntity(new BlockPos(NEXT_POS.incrementAndGet(), 64, 0), tile);
    }

    public static ICraftingJob job(long items) {
        AEItemStack output = AEItemStack.fromItemStack(new ItemStack(new Item("Oak Planks"), 1));
        output.setStackSize(items);
        // The job carries only its output: planks, with the stack size set to the item count.
        return () -> output;
    }

    /** A private field of a stand-in screen or widget, as a player would see it drawn. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        // setAccessible lets the test read a private field.
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static void click(GuiScreen screen, GuiButton button) throws IOException {
        // Clicks one pixel in from the button's top-left corner, with mouse button 0.
        screen.mouseClicked(button.x + 1, button.y + 1, 0);
    }
}
