package com.github.MellaRex.mage_tank_balancer.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Warning state lives in a static map keyed by player UUID and is never cleared.
 */
public class UI {

    // Track the last tick we warned each player
    private static final Map<UUID, Integer> lastWarnedTick = new HashMap<>();
    // send a warning no more than once every 10 seconds per player
    private static final int WARNING_COOLDOWN_TICKS = 200;

    /**
    * Sends a title and subtitle to the player, if a subtitle is not 
    * needed or wanted, the subtitle parameter can be just null.
    */
    public static void sendTitle(ServerPlayer player, Component titleStatus, Component subtitle) {
        // Timings are in ticks: half a second fade in, two seconds shown, half a second fade out.
        player.f_8906_.m_9829_(
                new ClientboundSetTitlesAnimationPacket(10, 40, 10)); // (fadeIn, stay, fadeOut)
        // The subtitle is sent before the title, so it shows when the title packet arrives.
        if(subtitle != null) player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(titleStatus));
    }

    /**
     * Sends a reminder that the player is unsealed, at most once every
     * WARNING_COOLDOWN_TICKS ticks per player.
     */
    public static void maybeWarnUnsealed(ServerPlayer player, int currentTick) {
        UUID id = player.m_20148_();

        // Defaulting to minus the cooldown lets the first warning go out at tick zero or later.
        int last = lastWarnedTick.getOrDefault(id, -WARNING_COOLDOWN_TICKS); // allow the very first send

        // A lower currentTick than the stored one gives a negative gap, so no warning is sent
        // until the gap reaches the cooldown again.
        if (currentTick - last >= WARNING_COOLDOWN_TICKS) {
            sendTitle(player, Component.m_237113_("§4§lEldritch Power Unstable, Activate An Abyssal Vow"),
                            Component.m_237113_("§cMurmurs from beyond overwhelms you..."));
            lastWarnedTick.put(id, currentTick);
        }
    }
}
