package standin.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import zone.rong.mixinbooter.ILateMixinLoader;

/**
 * Stand-in for MixinBooter's part of a 1.12 launch, as a Java agent: it bootstraps Mixin with
 * {@link StandInMixinService}, adds the configs that the mod's late loader (the agent argument)
 * names, moves the environment to its DEFAULT phase and transforms every class the system class
 * loader defines. A mixin that fails to apply stops the JVM.
 */
public final class MixinAgent {

    /** Classes that had mixins applied, in load order. */
    public static final List<String> TRANSFORMED = new CopyOnWriteArrayList<>();

    /** The configs added, kept here since Mixin drops them from its queue once it has read them. */
    public static final List<Config> CONFIGS = new ArrayList<>();

    /** Classes loaded while Mixin itself works (its own library classes) pass untouched. */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private MixinAgent() {
    }

    public static void premain(final String loaderClass, final Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        final ILateMixinLoader loader = (ILateMixinLoader) Class.forName(loaderClass).getDeclaredConstructor().newInstance();
        for (String config : loader.getMixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        CONFIGS.addAll(Mixins.getConfigs());
        final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        final IMixinTransformer transformer = StandInMixinService.createTransformer();
        final ClassLoader system = ClassLoader.getSystemClassLoader();

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(final ClassLoader classLoader, final String className, final Class<?> redefined,
                                    final ProtectionDomain domain, final byte[] bytes) {
                if (className == null || redefined != null || classLoader != system || BUSY.get()) {
                    return null;
                }
                final String name = className.replace('/', '.');
                BUSY.set(Boolean.TRUE);
                try {
                    final byte[] out = transformer.transformClassBytes(name, name, bytes);
                    if (out == bytes) {
                        return null;
                    }
                    TRANSFORMED.add(name);
                    return out;
                } catch (final Throwable failure) {
                    System.err.println("[stand-in mixin loader] a mixin failed to apply to " + name);
                    failure.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    BUSY.set(Boolean.FALSE);
                }
            }
        });
    }
}
