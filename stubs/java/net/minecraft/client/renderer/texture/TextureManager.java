package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;

/** Stand-in for Minecraft's texture manager: binding a texture loads its image from assets/ on the class path. */
public class TextureManager {
    private final Map<ResourceLocation, BufferedImage> textures = new ConcurrentHashMap<>();

    public void bindTexture(ResourceLocation location) {
        if (textures.containsKey(location)) {
            return;
        }
        String path = "assets/" + location.getResourceDomain() + "/" + location.getResourcePath();
        try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                textures.put(location, ImageIO.read(in));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read texture " + location, e);
        }
    }

    /** The loaded image, or null when the texture was never bound or its file is missing. */
    public BufferedImage getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}
