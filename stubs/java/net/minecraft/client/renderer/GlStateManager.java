package net.minecraft.client.renderer;

/** Stand-in for Minecraft's OpenGL state; nothing is drawn. */
public class GlStateManager {
    public static void color(float red, float green, float blue, float alpha) {
    }
}
