/*
 * Carries one int, the chosen crafting priority, from client to server, where the handler reads it
 * with getPriority.
 */
package com.valtatia.ae2craftpriority.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketCraftPriorityConfirm implements IMessage {

    private int priority;

    /**
     * The channel builds an empty instance with this constructor before fromBytes fills it.
     */
    public PacketCraftPriorityConfirm() {
    }

    public PacketCraftPriorityConfirm(int priority) {
        this.priority = priority;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads back the four bytes toBytes wrote.
        this.priority = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.priority);
    }

    public int getPriority() {
        return this.priority;
    }
}
