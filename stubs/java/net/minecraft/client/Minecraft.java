package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the game client: the player, the open screen (427x240 scaled) and the renderers. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public volatile EntityPlayer player;
    public volatile GuiScreen currentScreen;
    public final FontRenderer fontRenderer = new FontRenderer();
    private final RenderItem renderItem = new RenderItem();
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft getMinecraft() {
        return INSTANCE;
    }

    public RenderItem getRenderItem() {
        return renderItem;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /**
     * The old screen gets no onGuiClosed call here, and the size is fixed rather than taken from
     * the window as in Minecraft.
     */
    public void displayGuiScreen(GuiScreen screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.setWorldAndResolution(this, 427, 240);
        }
    }
}
