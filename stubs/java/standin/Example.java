package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;

import appeng.core.AppEng;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.spongepowered.asm.mixin.transformer.Config;

import standin.agent.MixinAgent;

/**
 * The stand-in host's start (the README's example). It does the loader's part and no more: with the
 * mixin agent already running, it builds AE2's stand-in and the mod (instance injected, pre-init
 * fired), starts the integrated game (server thread, one player, the client on this thread) and
 * prints what loaded. Tests start the mod through {@link #start()} too.
 */
public final class Example {
    public static final String MOD_CLASS = "com.valtatia.ae2craftpriority.AE2CraftPriorityMod";

    private static MinecraftServer server;

    private Example() {
    }

    /** Starts the mods and the game once; later calls return the running server. */
    public static synchronized MinecraftServer start() throws ReflectiveOperationException {
        if (server == null) {
            load(AppEng.class);
            load(Class.forName(MOD_CLASS));
            server = new MinecraftServer();
            FMLCommonHandler.instance().handleServerStarting(server);
            Minecraft.getMinecraft().player = server.player;
            server.tick();
        }
        return server;
    }

    private static void load(Class<?> modClass) throws ReflectiveOperationException {
        Object mod = modClass.getDeclaredConstructor().newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.setAccessible(true);
                field.set(null, mod);
            }
        }
        for (Method method : modClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)
                    && method.getParameterTypes()[0] == FMLPreInitializationEvent.class) {
                method.setAccessible(true);
                method.invoke(mod, new FMLPreInitializationEvent());
            }
        }
        System.out.println("loaded mod " + modClass.getAnnotation(Mod.class).modid());
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        start();
        System.out.println("integrated game started: server thread, one player");
        Set<String> targets = new TreeSet<>();
        for (Config config : MixinAgent.CONFIGS) {
            targets.addAll(config.getConfig().getTargets());
        }
        for (String target : targets) {
            Class.forName(target);
        }
        for (String target : targets) {
            System.out.println((MixinAgent.TRANSFORMED.contains(target) ? "mixins applied to " : "NO MIXIN APPLIED TO ")
                    + target);
        }
    }
}
