/*
 * Tests the mod's config sync between client and server: the payload codecs, what a client learns
 * on joining, and when a settings sync is applied, saved and broadcast or turned away. Each test
 * builds a world with TestHost.world, where a null owner gives the server the tests treat as
 * dedicated. It then joins players, and each player's received list holds the payloads sent to it.
 * VeinMinerClient's static flags change with every join, so each check on them comes right after
 * the join it concerns.
 */
package in2bubble.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import in2bubble.TestHost;
import in2bubble.VeinMinerClient;
import in2bubble.config.ModConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigSyncTest {
    @BeforeEach
    void reset() throws Exception {
        TestHost.reset();
    }

    /**
     * Assumes a payload has arrived and the newest one is a ServerConfigPayload; otherwise the get
     * or the cast throws.
     */
    private static ServerConfigPayload lastConfig(ServerPlayer player) {
        return (ServerConfigPayload) player.received.get(player.received.size() - 1);
    }

    @Test
    void payloadsRoundTripThroughTheirCodecs() {
        // All three payloads share one buffer, so they must be decoded in the order they were
        // encoded.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        ServerConfigPayload config = new ServerConfigPayload(true, false, "true|false|true|true|HARD\nminecraft:stone,5,PICKAXE,true;");
        // The string is 10 characters but 14 UTF-8 bytes, so 40 copies make 400 characters and 560
        // bytes. The length prefix therefore takes two VarInt bytes, 0xB0 then 0x04.
        SyncCustomBlocksPayload sync = new SyncCustomBlocksPayload("ünïcode ✓ ".repeat(40));
        ServerConfigPayload.STREAM_CODEC.encode(buffer, config);
        SyncCustomBlocksPayload.STREAM_CODEC.encode(buffer, sync);
        RequestServerConfigPayload.STREAM_CODEC.encode(buffer, new RequestServerConfigPayload());

        assertEquals(config, ServerConfigPayload.STREAM_CODEC.decode(buffer));
        assertEquals(sync, SyncCustomBlocksPayload.STREAM_CODEC.decode(buffer));
        assertEquals(new RequestServerConfigPayload(), RequestServerConfigPayload.STREAM_CODEC.decode(buffer));
    }

    @Test
    void onJoiningTheClientLearnsWhoControlsTheConfig() {
        GameProfile owner = TestHost.profile("Owner");
        ServerPlayer host = TestHost.join(TestHost.world(owner, Difficulty.NORMAL), owner, true);
        assertEquals(new ServerConfigPayload(false, true, ModConfig.serializeAllSettings()), lastConfig(host));
        assertFalse(VeinMinerClient.serverControlled);

        // With a null owner, an operator who joins may change the config, and a guest who joins
        // afterwards sets clientIsServerOperator back to false.
        ServerLevel dedicated = TestHost.world(null, Difficulty.NORMAL);
        GameProfile admin = TestHost.profile("Admin");
        dedicated.getServer().getPlayerList().op(admin);
        TestHost.join(dedicated, admin, true);
        assertTrue(VeinMinerClient.serverControlled && VeinMinerClient.clientIsServerOperator);

        ServerPlayer guest = TestHost.join(dedicated, TestHost.profile("Guest"), true);
        assertTrue(VeinMinerClient.serverControlled);
        assertFalse(VeinMinerClient.clientIsServerOperator);
        assertFalse(lastConfig(guest).operator());
    }

    @Test
    void aSyncFromTheOwnerOrAnOperatorIsAppliedSavedAndBroadcast() throws Exception {
        ServerLevel dedicated = TestHost.world(null, Difficulty.NORMAL);
        GameProfile admin = TestHost.profile("Admin");
        dedicated.getServer().getPlayerList().op(admin);
        ServerPlayer guest = TestHost.join(dedicated, TestHost.profile("Guest"), false);
        ServerPlayer op = TestHost.join(dedicated, admin, true);
        // Changed locally and pushed by syncSettingsToServer; the saved file and every player's
        // newest payload must then carry the false.
        ModConfig.isTreeEnabled = false;
        ModConfig.allowWorldDifficultySync = false;
        VeinMinerClient.syncSettingsToServer();

        assertTrue(Files.readString(TestHost.CONFIG).contains("treeEnabled=false"));
        assertTrue(ModConfig.allowWorldDifficultySync, "a dedicated server keeps world sync on");
        for (ServerPlayer player : List.of(guest, op)) {
            assertEquals(2, player.received.size());
            assertTrue(lastConfig(player).data().startsWith("false|"));
        }
    }

    @Test
    void aSyncFromANonOperatorOnADedicatedServerIsRejected() throws Exception {
        ServerPlayer guest = TestHost.join(TestHost.world(null, Difficulty.NORMAL), TestHost.profile("Guest"), true);
        // Sent straight to the server rather than through VeinMinerClient, so the server alone
        // must turn the non-operator away. The guest's second payload is the reply with operator
        // false.
        PacketDistributor.sendToServer(new SyncCustomBlocksPayload("false|false|false|true|HARD\n"));

        assertTrue(ModConfig.isTreeEnabled);
        assertTrue(Files.readString(TestHost.CONFIG).contains("treeEnabled=true"));
        assertEquals(2, guest.received.size());
        assertFalse(lastConfig(guest).operator());
    }

    @Test
    void onAWorldOpenToLanGuestsAreServerControlledAndKeepOffTheOwnersDifficulty() throws Exception {
        ServerLevel lan = TestHost.world(TestHost.profile("Owner"), Difficulty.NORMAL);
        TestHost.join(lan, TestHost.profile("Guest"), true);
        assertTrue(VeinMinerClient.serverControlled);
        assertFalse(VeinMinerClient.canConfigureServerSettings());

        GameProfile admin = TestHost.profile("Admin");
        lan.getServer().getPlayerList().op(admin);
        TestHost.join(lan, admin, true);
        // These are the owner's own difficulty choices. The saved file must keep them over what
        // the operator's payload holds, while still taking treeEnabled=false from it.
        ModConfig.allowWorldDifficultySync = false;
        ModConfig.modDifficulty = ModConfig.DifficultyMode.HARD;
        PacketDistributor.sendToServer(new SyncCustomBlocksPayload("false|true|true|true|EASY\n"));

        String saved = Files.readString(TestHost.CONFIG);
        assertTrue(saved.contains("treeEnabled=false") && saved.contains("allowWorldDifficultySync=false")
                && saved.contains("mod_difficulty=HARD"), saved);
    }

    @Test
    void aClientThatBelievesItIsNoOperatorOnlyRequestsTheServerConfig() throws Exception {
        ServerLevel dedicated = TestHost.world(null, Difficulty.NORMAL);
        GameProfile guest = TestHost.profile("Guest");
        ServerPlayer player = TestHost.join(dedicated, guest, true);
        // Operator rights come after the join, so the client still thinks it is no operator and
        // only requests the config. The reply then tells it that it is one.
        dedicated.getServer().getPlayerList().op(guest);
        ModConfig.isTreeEnabled = false;
        VeinMinerClient.syncSettingsToServer();

        assertTrue(Files.readString(TestHost.CONFIG).contains("treeEnabled=true"));
        assertTrue(lastConfig(player).operator());
        assertTrue(VeinMinerClient.clientIsServerOperator);
    }
}
