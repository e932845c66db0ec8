package com.valtatia.ae2craftpriority;

import com.valtatia.ae2craftpriority.menu.CraftPriorityStepMenu;
import com.valtatia.ae2craftpriority.network.AE2CraftPriorityNetwork;
import com.valtatia.ae2craftpriority.priority.Ae2cpLog;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;

import java.util.Objects;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entry point. At pre-init it installs the log bridge, touches the menu type, starts the
 * network channel and registers the end-of-tick drain of staged priorities.
 */
@Mod(modid = AE2CraftPriorityMod.MODID)
public class AE2CraftPriorityMod {
    public static final String MODID = "ae2craftpriority";
    private static final Logger LOGGER = LogManager.getLogger(MODID);

    /** Set by Forge; the GUI handler is registered under it and openGui names the mod by it. */
    @Mod.Instance(MODID)
    public static AE2CraftPriorityMod instance;

    /**
     * The log bridge is installed first so that anything the later steps log through Ae2cpLog
     * reaches this mod's logger.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Route the Ae2cpLog helper to this mod's logger before anything else
        // can log through it.
        ae2cp$installLogBridge();

        // Touch the menu type so its static registration runs.
        Objects.requireNonNull(CraftPriorityStepMenu.TYPE);

        // Both sides register the same messages, so their ids match.
        AE2CraftPriorityNetwork.init();

        // Staged priorities are drained at the end of every server tick.
        MinecraftForge.EVENT_BUS.register(PendingCraftPriority.class);
    }

    /**
     * Forwards {@link Ae2cpLog} output to this mod's log4j logger. Called once
     * from the pre-init handler.
     */
    private static void ae2cp$installLogBridge() {
        Ae2cpLog.setDelegate(new Ae2cpLog.Delegate() {
            @Override
            public void info(String message, Throwable throwable) {
                // A null throwable picks the message-only overload. The same split is repeated for
                // each level.
                if (throwable == null) {
                    LOGGER.info(message);
                } else {
                    LOGGER.info(message, throwable);
                }
            }

            @Override
            public void warn(String message, Throwable throwable) {
                if (throwable == null) {
                    LOGGER.warn(message);
                } else {
                    LOGGER.warn(message, throwable);
                }
            }

            @Override
            public void error(String message, Throwable throwable) {
                if (throwable == null) {
                    LOGGER.error(message);
                } else {
                    LOGGER.error(message, throwable);
                }
            }
        });
    }
}
