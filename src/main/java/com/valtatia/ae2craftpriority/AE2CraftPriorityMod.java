package com.valtatia.ae2craftpriority;

import com.mojang.logging.LogUtils;
import com.valtatia.ae2craftpriority.client.ClientSetup;
import com.valtatia.ae2craftpriority.compat.advancedae.AdvancedAeCompat;
import com.valtatia.ae2craftpriority.menu.CraftPriorityStepMenu;
import com.valtatia.ae2craftpriority.priority.Ae2cpLog;

import java.util.Objects;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Mod entry point. Installs the log bridge, touches the menu type, enables the
 * Advanced AE compatibility layer when that mod is present and registers the
 * client setup listener.
 */
@Mod(AE2CraftPriorityMod.MODID)
public class AE2CraftPriorityMod {
    public static final String MODID = "ae2craftpriority";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The log bridge is installed first so that anything the later steps log through Ae2cpLog
     * reaches this mod's logger.
     */
    public AE2CraftPriorityMod(IEventBus modEventBus) {
        // Route the Ae2cpLog helper to this mod's logger before anything else
        // can log through it.
        ae2cp$installLogBridge();

        // Touch the menu type so its static registration runs.
        Objects.requireNonNull(CraftPriorityStepMenu.TYPE);

        // AdvancedAeCompat.init runs only when the advanced_ae mod is loaded, so this mod also
        // starts without it.
        if (ModList.get().isLoaded("advanced_ae")) {
            AdvancedAeCompat.init();
        }

        // The client setup listener goes on the mod event bus, which is the bus passed to this
        // constructor.
        modEventBus.addListener(ClientSetup::init);
    }

    /**
     * Forwards {@link Ae2cpLog} output to this mod's SLF4J logger. Called once
     * from the constructor.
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
