// Stand-in for Minecraft's MinecraftServer: single-player with an owner, or dedicated when there is none.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final GameProfile singleplayerProfile;
    private final PlayerList playerList = new PlayerList();

    /** @param singleplayerProfile the owner of a single-player world, or null for a dedicated server */
    public MinecraftServer(GameProfile singleplayerProfile) {
        this.singleplayerProfile = singleplayerProfile;
    }

    public boolean isDedicatedServer() {
        return singleplayerProfile == null;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return profile.equals(singleplayerProfile);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Posts only the Post event; the game also posts Pre and ticks the worlds.
     */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
