package appeng.api;

import java.util.Optional;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** Stand-in for AE2's API entry; of its definitions only the certus quartz wrench is here. */
public final class AEApi {
    private static final Item CERTUS_QUARTZ_WRENCH = new Item("Certus Quartz Wrench");

    /** definitions() -> items() -> certusQuartzWrench() -> maybeStack(size). */
    private static final IAppEngApi API = () -> () -> () -> size -> Optional.of(new ItemStack(CERTUS_QUARTZ_WRENCH, size));

    private AEApi() {
    }

    public static IAppEngApi instance() {
        return API;
    }
}
