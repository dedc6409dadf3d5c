// Stand-in for Minecraft's title packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetTitleTextPacket(Component text) {
    @Override
    public String toString() {
        // Prints as "[title] " and the text, which tests search the output for; the game's packet
        // has no such string form.
        return "[title] " + text;
    }
}
