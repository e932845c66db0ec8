/*
 * Payload-free request from client to server to open the priority screen for the crafting CPU
 * being viewed.
 */
package com.valtatia.ae2craftpriority.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketOpenPrioritySettings implements IMessage {

    public PacketOpenPrioritySettings() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }
}
