/*
 * Client-side helpers either push the local settings to the server or ask the server for its copy,
 * and they choose between the two by two static flags that the server's config reply overwrites.
 * Sending goes through reflection: trySend looks up a static sendToServer(payload, payload...)
 * method on each of two NeoForge distributor class names in turn, and the first class that
 * resolves carries the packet.
 */
package in2bubble;

import in2bubble.config.ModConfig;
import in2bubble.network.RequestServerConfigPayload;
import in2bubble.network.SyncCustomBlocksPayload;

import java.lang.reflect.Method;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VeinMinerClient {
    public static final Logger LOGGER = LoggerFactory.getLogger(VeinMinerMod.MOD_ID);
    /**
     * Set from the server's config reply. While this is true and the client is not an operator,
     * syncSettingsToServer asks for the server's settings instead of pushing the local ones.
     */
    public static boolean serverControlled = false;
    public static boolean clientIsServerOperator = true;

    public static void init() {
        LOGGER.info("All-in-One VeinMiner & TreeFeller v" + VeinMinerMod.MOD_VERSION + " - Client Initialized (modauthor)");
    }

    public static void syncSettingsToServer() {
        if (serverControlled && !clientIsServerOperator) {
            requestServerConfig();
            return;
        }

        sendToServer(
                new SyncCustomBlocksPayload(ModConfig.serializeAllSettings())
        );
    }

    public static void requestServerConfig() {
        // Uses the same two-class fallback as sendToServer. If neither class resolves, both flags
        // are reset, so canConfigureServerSettings returns true and later syncs push local
        // settings.
        if (trySend("net.neoforged.neoforge.network.PacketDistributor", new RequestServerConfigPayload())) {
            return;
        }
        if (trySend("net.neoforged.neoforge.client.network.ClientPacketDistributor", new RequestServerConfigPayload())) {
            return;
        }
        serverControlled = false;
        clientIsServerOperator = true;
    }

    public static boolean canConfigureServerSettings() {
        return !serverControlled || clientIsServerOperator;
    }

    private static void sendToServer(CustomPacketPayload payload) {
        if (trySend("net.neoforged.neoforge.network.PacketDistributor", payload)) {
            return;
        }
        if (trySend("net.neoforged.neoforge.client.network.ClientPacketDistributor", payload)) {
            return;
        }
        LOGGER.warn("No NeoForge client packet distributor found; skipping config sync");
    }

    private static boolean trySend(String className, CustomPacketPayload payload) {
        try {
            Class<?> distributor = Class.forName(className);
            Method method = distributor.getMethod("sendToServer", CustomPacketPayload.class, CustomPacketPayload[].class);
            // The empty array fills the varargs parameter, so only the one payload is sent. Any
            // lookup or invoke failure returns false so the caller can try the next class name.
            method.invoke(null, payload, new CustomPacketPayload[0]);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }
}
