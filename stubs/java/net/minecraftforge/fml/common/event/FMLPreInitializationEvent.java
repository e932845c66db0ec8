package net.minecraftforge.fml.common.event;

/** Stand-in for Forge's pre-initialisation stage event. */
public class FMLPreInitializationEvent {
}
