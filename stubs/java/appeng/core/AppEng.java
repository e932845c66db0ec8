package appeng.core;

import appeng.core.sync.GuiBridge;
import appeng.hooks.TickHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/** Stand-in for AE2's mod class: its pre-init registers its GUI handler and its tick handler. */
@Mod(modid = AppEng.MOD_ID)
public final class AppEng {
    public static final String MOD_ID = "appliedenergistics2";

    @Mod.Instance(MOD_ID)
    private static AppEng instance;

    public static AppEng instance() {
        return instance;
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Only these two registrations happen here; AE2's setup also loads its configuration and
        // registers its blocks and items.
        NetworkRegistry.INSTANCE.registerGuiHandler(this, GuiBridge.GUI_Handler);
        MinecraftForge.EVENT_BUS.register(TickHandler.INSTANCE);
    }
}
