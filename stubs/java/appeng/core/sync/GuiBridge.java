package appeng.core.sync;

import java.util.function.BiFunction;
import java.util.function.Function;

import appeng.api.util.AEPartLocation;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.implementations.GuiCraftingCPU;
import appeng.client.gui.implementations.GuiCraftingStatus;
import appeng.client.gui.implementations.GuiPriority;
import appeng.container.AEBaseContainer;
import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.container.implementations.ContainerCraftingCPU;
import appeng.container.implementations.ContainerCraftingStatus;
import appeng.container.implementations.ContainerPriority;
import appeng.helpers.IPriorityHost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

/**
 * Stand-in for AE2's GUI list. GUI_Handler is AE2's Forge GUI handler: a GUI id carries the screen
 * (id >> 4) and the side (id & 7); the container opens on the tile at x, y, z, and nothing opens
 * when no tile is there (it was broken meanwhile). The client screen
 * shows the container the server side just opened, the stand-in game having one player.
 */
public enum GuiBridge implements IGuiHandler {
    GUI_Handler(null, null),
    GUI_CRAFTING_AMOUNT(ContainerCraftAmount::new, GuiBridge::plainScreen),
    GUI_CRAFTING_CONFIRM(ContainerCraftConfirm::new, GuiBridge::plainScreen),
    GUI_CRAFTING_CPU(ContainerCraftingCPU::new, container -> new GuiCraftingCPU((ContainerCraftingCPU) container)),
    GUI_CRAFTING_STATUS(ContainerCraftingStatus::new, container -> new GuiCraftingStatus((ContainerCraftingStatus) container)),
    GUI_PRIORITY((ip, host) -> new ContainerPriority(ip, (IPriorityHost) host), container -> new GuiPriority((ContainerPriority) container));

    private final BiFunction<InventoryPlayer, Object, AEBaseContainer> container;
    private final Function<Container, Object> screen;

    GuiBridge(BiFunction<InventoryPlayer, Object, AEBaseContainer> container, Function<Container, Object> screen) {
        this.container = container;
        this.screen = screen;
    }

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        TileEntity tile = world.getTileEntity(new BlockPos(x, y, z));
        if (tile == null) {
            return null;
        }
        AEBaseContainer opened = values()[id >> 4].container.apply(player.inventory, tile);
        opened.setOpenContext(new ContainerOpenContext(tile, AEPartLocation.values()[id & 7]));
        return opened;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        return values()[id >> 4].screen.apply(player.openContainer);
    }

    /** The screens whose own widgets nothing here uses. */
    private static Object plainScreen(Container container) {
        return new AEBaseGui(container) {
            @Override
            public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
            }

            @Override
            public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
            }
        };
    }
}
