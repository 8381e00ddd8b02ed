/*
 * Defines a network message with no fields. Its registered type id is its only content, telling
 * the receiver that the server config is being requested. The write and read methods feed
 * STREAM_CODEC and move no bytes.
 */
package in2bubble.network;

import in2bubble.VeinMinerMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Empty request for the server config.
 */
public record RequestServerConfigPayload() implements CustomPacketPayload {
    public static final Type<RequestServerConfigPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(VeinMinerMod.MOD_ID, "request_server_config"));
    public static final StreamCodec<FriendlyByteBuf, RequestServerConfigPayload> STREAM_CODEC =
            CustomPacketPayload.codec(RequestServerConfigPayload::write, RequestServerConfigPayload::read);

    /**
     * Writes nothing, so the encoded body is empty.
     */
    private void write(FriendlyByteBuf buf) {}

    /**
     * Consumes nothing from the buffer and returns a fresh empty instance.
     */
    private static RequestServerConfigPayload read(FriendlyByteBuf buf) {
        return new RequestServerConfigPayload();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
