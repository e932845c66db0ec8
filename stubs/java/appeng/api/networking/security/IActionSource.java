package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for who caused an AE2 action. */
public interface IActionSource {
    Optional<EntityPlayer> player();
}
