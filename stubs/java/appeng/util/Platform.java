package appeng.util;

import appeng.api.util.AEPartLocation;
import appeng.core.AppEng;
import appeng.core.sync.GuiBridge;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;

/** Stand-in for AE2's platform helpers. */
public final class Platform {
    private Platform() {
    }

    /** Opens {@code type} on {@code tile} through AE2's GUI handler. */
    public static void openGUI(EntityPlayer player, TileEntity tile, AEPartLocation side, GuiBridge type) {
        player.openGui(AppEng.instance(), type.ordinal() << 4 | side.ordinal(), tile.getWorld(),
                tile.getPos().getX(), tile.getPos().getY(), tile.getPos().getZ());
    }
}
