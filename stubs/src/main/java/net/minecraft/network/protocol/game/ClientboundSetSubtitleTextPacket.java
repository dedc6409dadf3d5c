// Stand-in for Minecraft's subtitle packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetSubtitleTextPacket(Component text) {
    @Override
    public String toString() {
        // Prints as "[subtitle] " and the text, which tests search the output for; the game's
        // packet has no such string form.
        return "[subtitle] " + text;
    }
}
