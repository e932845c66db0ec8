package zone.rong.mixinbooter;

import java.util.List;

/** Stand-in for MixinBooter's late mixin loader interface: a mod names its mixin configs here. */
public interface ILateMixinLoader {

    List<String> getMixinConfigs();
}
