package net.minecraftforge.fml.relauncher;

/** Stand-in for Forge's logical side. */
public enum Side { CLIENT, SERVER }
