/*
 * Defines the message that carries the server config: two flags followed by a config string. write
 * and read feed STREAM_CODEC, and read must take the fields in the same order that write puts them
 * in.
 */
package in2bubble.network;

import in2bubble.VeinMinerMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload for server config sync.
 * Structure:
 *   - serverControlled: whether the server controls the config
 *   - operator: player is operator
 *   - data: config data string
 */
public record ServerConfigPayload(boolean serverControlled, boolean operator, String data) implements CustomPacketPayload {
    /**
     * The namespace and path form the id under which this payload is registered and matched on
     * both sides.
     */
    public static final Type<ServerConfigPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(VeinMinerMod.MOD_ID, "server_config"));
    public static final StreamCodec<FriendlyByteBuf, ServerConfigPayload> STREAM_CODEC = CustomPacketPayload.codec(
            ServerConfigPayload::write,
            ServerConfigPayload::read
    );

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(serverControlled);
        buf.writeBoolean(operator);
        // Strings longer than 32767 characters cannot be encoded, so the config text must fit
        // within that limit.
        buf.writeUtf(data, 32767); // Max string length
    }

    private static ServerConfigPayload read(FriendlyByteBuf buf) {
        // Reading in write's order is required, because the booleans carry no labels on the wire.
        boolean serverControlled = buf.readBoolean();
        boolean operator = buf.readBoolean();
        // The same limit applies when decoding, so a longer string sent by the other side fails
        // here.
        String data = buf.readUtf(32767);
        return new ServerConfigPayload(serverControlled, operator, data);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
