package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Stand-in for Forge's simple channel. A message sent to the server is written to a buffer behind
 * its id, read back into a new message of the type registered under that id, and handed to that
 * type's handler with the server player's connection. The handler runs on the sender's thread, as
 * Forge runs it off the server thread.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Integer> ids = new ConcurrentHashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new ConcurrentHashMap<>();
    private final Map<Integer, IMessageHandler<IMessage, ? extends IMessage>> serverHandlers = new ConcurrentHashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<? super REQ, ? extends REPLY>> messageHandler,
            Class<REQ> requestMessageType, int discriminator, Side side) {
        try {
            ids.put(requestMessageType, discriminator);
            types.put(discriminator, requestMessageType);
            if (side == Side.SERVER) {
                serverHandlers.put(discriminator,
                        (IMessageHandler<IMessage, ? extends IMessage>) messageHandler.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot build the handler of " + requestMessageType, e);
        }
    }

    public void sendToServer(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(ids.get(message.getClass()));
        message.toBytes(buf);

        int discriminator = buf.readUnsignedByte();
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        try {
            IMessage received = types.get(discriminator).getDeclaredConstructor().newInstance();
            received.fromBytes(buf);
            serverHandlers.get(discriminator).onMessage(received, new MessageContext(server.player.connection, Side.SERVER));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel " + name + " cannot read message " + discriminator, e);
        }
    }
}
