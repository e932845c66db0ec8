package com.valtatia.ae2craftpriority.menu;

import com.valtatia.ae2craftpriority.AE2CraftPriorityMod;
import com.valtatia.ae2craftpriority.gui.ContainerCraftPriorityStep;
import com.valtatia.ae2craftpriority.gui.client.GuiCraftPriorityStep;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * The mod's GUI handler; its one GUI, id 0, is the priority step screen on the tile at x, y, z.
 * TYPE registers itself under the mod instance when this class initialises.
 */
public final class CraftPriorityStepMenu implements IGuiHandler {

    public static final CraftPriorityStepMenu TYPE = new CraftPriorityStepMenu();

    static {
        NetworkRegistry.INSTANCE.registerGuiHandler(AE2CraftPriorityMod.instance, TYPE);
    }

    private CraftPriorityStepMenu() {
    }

    @Override
    public Object getServerGuiElement(final int id, final EntityPlayer player, final World world,
                                      final int x, final int y, final int z) {
        return new ContainerCraftPriorityStep(player.inventory, world.getTileEntity(new BlockPos(x, y, z)));
    }

    @Override
    public Object getClientGuiElement(final int id, final EntityPlayer player, final World world,
                                      final int x, final int y, final int z) {
        return new GuiCraftPriorityStep(
                new ContainerCraftPriorityStep(player.inventory, world.getTileEntity(new BlockPos(x, y, z))));
    }
}
