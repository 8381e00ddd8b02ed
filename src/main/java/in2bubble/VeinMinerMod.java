/*
 * Mod entry point that loads the config, registers the chain-break logic and wires three packets
 * that keep settings in step between server and clients. A client pushes its serialized settings
 * and the server applies them only for an operator or the singleplayer owner; otherwise the server
 * sends its own copy back. Each accepted change is saved and broadcast to every player, and each
 * login and each explicit request also triggers a send. Permission and owner checks call game
 * methods by name through reflection, trying several accessor and method names and treating any
 * lookup failure as "no".
 */
package in2bubble;

import in2bubble.config.ModConfig;
import in2bubble.logic.ChainBreakScheduler;
import in2bubble.logic.ChainBreakerLogic;
import in2bubble.network.RequestServerConfigPayload;
import in2bubble.network.ServerConfigPayload;
import in2bubble.network.SyncCustomBlocksPayload;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(VeinMinerMod.MOD_ID)
public class VeinMinerMod {
    public static final String MOD_ID = "veinminer";
    public static final String MOD_VERSION = "1.1.5";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * ModConfig.load runs before the logic classes register, so their handlers start with the
     * settings from disk.
     */
    public VeinMinerMod(IEventBus modEventBus) {
        modEventBus.addListener(this::registerPayloadHandlers);
        modEventBus.addListener(FMLClientSetupEvent.class, event -> VeinMinerClient.init());
        ModConfig.load();
        ChainBreakScheduler.register();
        ChainBreakerLogic.register();
        NeoForge.EVENT_BUS.addListener(VeinMinerMod::onPlayerLoggedIn);
        LOGGER.info("All-in-One VeinMiner & TreeFeller v" + MOD_VERSION + " by modauthor - Focused Harvesting Mode Active");
    }

    private void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(MOD_ID);

        registrar.playToServer(
                SyncCustomBlocksPayload.TYPE,
                SyncCustomBlocksPayload.STREAM_CODEC,
                (payload, context) -> {
                    // enqueueWork defers the body to the main game thread, so the shared static
                    // config is not changed from the network thread.
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            MinecraftServer server = player.level().getServer();
                            if (server == null) return;
                            // A rejected sync still gets the server's current settings sent back,
                            // which replaces whatever the client changed locally.
                            if (!canPlayerConfigure(server, player)) {
                                sendServerConfig(server, player);
                                LOGGER.warn("Rejected config sync from non-OP player: {}", player.getName().getString());
                                return;
                            }
                            // Only the singleplayer owner may change the difficulty fields. For
                            // other operators the second argument is false, which keeps the
                            // server's existing difficulty mode and sync flag.
                            ModConfig.deserializeAllSettings(payload.data(), isSingleplayerOwner(server, player));
                            if (server.isDedicatedServer()) {
                                // On a dedicated server, world-difficulty sync is forced back on
                                // after every accepted sync, whatever value the client sent.
                                ModConfig.allowWorldDifficultySync = true;
                            }
                            // Counts are clamped to the limit of the player's current world
                            // difficulty before saving, so the file and the broadcast never hold
                            // out-of-range counts.
                            ModConfig.clampCustomEntryCounts(player.level());
                            ModConfig.save();
                            broadcastServerConfig(server);
                            LOGGER.info("Config synced from player: {}", player.getName().getString());
                        }
                    });
                }
        );

        registrar.playToServer(
                RequestServerConfigPayload.TYPE,
                RequestServerConfigPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            MinecraftServer server = player.level().getServer();
                            if (server == null) return;
                            sendServerConfig(server, player);
                        }
                    });
                }
        );

        registrar.playToClient(
                ServerConfigPayload.TYPE,
                ServerConfigPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        // Client side: the flags that VeinMinerClient reads to decide between
                        // pushing settings and requesting them come only from this packet.
                        VeinMinerClient.serverControlled = payload.serverControlled();
                        VeinMinerClient.clientIsServerOperator = payload.operator();
                        // Passing false keeps the client's own difficulty mode and sync flag. When
                        // the server is in control, the sync flag is then forced on, so
                        // resolveDifficulty follows the world's difficulty.
                        ModConfig.deserializeAllSettings(payload.data(), false);
                        if (payload.serverControlled()) {
                            ModConfig.allowWorldDifficultySync = true;
                        }
                        ModConfig.clampCustomEntryCounts(context.player().level());
                    });
                }
        );
    }

    private static boolean canPlayerConfigure(MinecraftServer server, ServerPlayer player) {
        // A missing server counts as allowed. On an integrated server, the world owner may
        // configure even without operator permission.
        if (server == null) return true;
        if (!server.isDedicatedServer()) {
            return isSingleplayerOwner(server, player) || hasOperatorPermission(server, player);
        }
        return hasOperatorPermission(server, player);
    }

    private static boolean isSingleplayerOwner(MinecraftServer server, ServerPlayer player) {
        // Tries getGameProfile first and then getNameAndId, because whichever accessor the running
        // game provides yields the object that isSingleplayerOwner accepts.
        Object gameProfile = invokeNoArg(player, "getGameProfile");
        if (gameProfile != null && invokeBooleanWith(server, "isSingleplayerOwner", gameProfile)) {
            return true;
        }

        Object nameAndId = invokeNoArg(player, "getNameAndId");
        return nameAndId != null && invokeBooleanWith(server, "isSingleplayerOwner", nameAndId);
    }

    private static void sendServerConfig(MinecraftServer server, ServerPlayer player) {
        // Only the singleplayer owner sees the settings as locally controlled. Every other player,
        // including operators, is told the server controls them.
        boolean serverControlled = server != null && !isSingleplayerOwner(server, player);
        boolean operator = canPlayerConfigure(server, player);
        ServerConfigPayload payload = new ServerConfigPayload(
                serverControlled,
                operator,
                ModConfig.serializeAllSettings()
        );
        PacketDistributor.sendToPlayer(player, payload);
    }

    private static void broadcastServerConfig(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendServerConfig(server, player);
        }
    }

    private static boolean hasOperatorPermission(MinecraftServer server, ServerPlayer player) {
        // First checks permission level 2 through either method name. If neither answers true, it
        // falls back to looking the player up in the operator list, by profile and then by
        // name-and-id.
        if (invokeBoolean(player, "hasPermissions", 2) || invokeBoolean(player, "hasPermission", 2)) {
            return true;
        }

        Object gameProfile = invokeNoArg(player, "getGameProfile");
        if (gameProfile != null && invokeIsOp(server.getPlayerList(), gameProfile)) {
            return true;
        }

        Object nameAndId = invokeNoArg(player, "getNameAndId");
        return nameAndId != null && invokeIsOp(server.getPlayerList(), nameAndId);
    }

    private static boolean invokeBoolean(Object target, String methodName, int value) {
        try {
            Object result = target.getClass().getMethod(methodName, int.class).invoke(target, value);
            // A missing method, a failed call or a non-Boolean result all count as false.
            return result instanceof Boolean bool && bool;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static Object invokeNoArg(Object target, String methodName) {
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static boolean invokeIsOp(Object playerList, Object subject) {
        return invokeBooleanWith(playerList, "isOp", subject);
    }

    /**
     * Scans the public methods for a one-argument overload with the given name whose parameter
     * type accepts the subject's runtime class. The first overload that returns a Boolean decides
     * the result; with no such overload the answer is false.
     */
    private static boolean invokeBooleanWith(Object target, String methodName, Object subject) {
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != 1) {
                continue;
            }
            if (!method.getParameterTypes()[0].isAssignableFrom(subject.getClass())) {
                continue;
            }
            try {
                Object result = method.invoke(target, subject);
                if (result instanceof Boolean bool) {
                    return bool;
                }
            } catch (ReflectiveOperationException ignored) {
                // Try the next compatible overload.
            }
        }
        return false;
    }

    /**
     * Sending on login sets the client's serverControlled and operator flags before the player can
     * open any settings.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.level().getServer();
            if (server != null) {
                sendServerConfig(server, player);
            }
        }
    }
}
