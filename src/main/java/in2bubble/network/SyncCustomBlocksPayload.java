/*
 * Defines the message that carries custom block config as a single string. write and read feed
 * STREAM_CODEC, and the payload's type id under this mod's namespace identifies it on arrival.
 */
package in2bubble.network;

import in2bubble.VeinMinerMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload for syncing custom block configurations.
 * Structure:
 *   - data: custom block config data string
 */
public record SyncCustomBlocksPayload(String data) implements CustomPacketPayload {
    public static final Type<SyncCustomBlocksPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(VeinMinerMod.MOD_ID, "sync_custom_blocks"));
    public static final StreamCodec<FriendlyByteBuf, SyncCustomBlocksPayload> STREAM_CODEC = CustomPacketPayload.codec(
            SyncCustomBlocksPayload::write,
            SyncCustomBlocksPayload::read
    );

    private void write(FriendlyByteBuf buf) {
        // Text longer than 32767 characters cannot be written, so a large block list must stay
        // within this bound.
        buf.writeUtf(data, 32767); // Max string length
    }

    private static SyncCustomBlocksPayload read(FriendlyByteBuf buf) {
        // Uses the same limit as write; a peer that sends a longer string makes decoding fail.
        String data = buf.readUtf(32767);
        return new SyncCustomBlocksPayload(data);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
