// Stand-in for a player's connection: prints each title and subtitle packet to standard output.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;

public class ServerGamePacketListenerImpl {
    public void m_9829_(Object packet) {
        // Prints instead of sending, unlike Minecraft; title animation packets are dropped.
        if (!(packet instanceof ClientboundSetTitlesAnimationPacket)) System.out.println(packet);
    }
}
