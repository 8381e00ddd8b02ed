// Stand-in for NeoForge's PacketDistributor: each payload is encoded to bytes, decoded and handed to its registered handler.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the local client to the server; the client's player is the one it joined with. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            throw new IllegalStateException("Cannot send a payload to the server: not connected");
        }
        deliver(PayloadRegistrar.TO_SERVER, payload, player);
        for (CustomPacketPayload more : payloads) {
            deliver(PayloadRegistrar.TO_SERVER, more, player);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.received.add(deliver(PayloadRegistrar.TO_CLIENT, payload, player));
        for (CustomPacketPayload more : payloads) {
            player.received.add(deliver(PayloadRegistrar.TO_CLIENT, more, player));
        }
    }

    @SuppressWarnings("unchecked")
    /** @return the payload as the handler got it, decoded from the bytes */
    private static <T extends CustomPacketPayload> T deliver(
            Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers, T payload, ServerPlayer player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) handlers.get(payload.type().id());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T decoded = registration.codec().decode(buffer);
        // Runs the handler inside the send, not later on the receiving side as NeoForge does.
        registration.handler().handle(decoded, () -> player);
        return decoded;
    }
}
