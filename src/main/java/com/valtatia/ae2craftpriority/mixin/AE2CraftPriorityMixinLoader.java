package com.valtatia.ae2craftpriority.mixin;

import java.util.Collections;
import java.util.List;

import zone.rong.mixinbooter.ILateMixinLoader;

/**
 * MixinBooter late loader: the mixins target AE2 classes, which are on the class path only once the
 * mods load.
 */
public class AE2CraftPriorityMixinLoader implements ILateMixinLoader {

    @Override
    public List<String> getMixinConfigs() {
        return Collections.singletonList("ae2craftpriority.mixins.json");
    }
}
