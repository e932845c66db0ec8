package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/**
 * Stand-in for Minecraft's player. The stand-in game has one player object for both sides: opening a
 * GUI sets its open container and shows the client screen at once.
 */
public class EntityPlayer {
    private final UUID id = UUID.randomUUID();
    public final InventoryPlayer inventory = new InventoryPlayer(this);
    public final Container inventoryContainer = new Container();
    public volatile Container openContainer = inventoryContainer;
    public World world;

    public EntityPlayer(World world) {
        this.world = world;
    }

    public UUID getUniqueID() {
        return id;
    }

    /** Opens GUI {@code id} of {@code mod}'s GUI handler at x, y, z; nothing opens when the server side gives no container. */
    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        Object container = handler.getServerGuiElement(id, this, world, x, y, z);
        if (container == null) {
            return;
        }
        openContainer = (Container) container;
        Minecraft.getMinecraft().displayGuiScreen((GuiScreen) handler.getClientGuiElement(id, this, world, x, y, z));
    }

    public void closeScreen() {
        openContainer = inventoryContainer;
        Minecraft.getMinecraft().displayGuiScreen(null);
    }
}
