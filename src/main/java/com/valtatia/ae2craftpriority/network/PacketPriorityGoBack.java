/*
 * Payload-free request from client to server to leave the priority screen and return to the
 * earlier crafting screen.
 */
package com.valtatia.ae2craftpriority.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketPriorityGoBack implements IMessage {

    public PacketPriorityGoBack() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }
}
