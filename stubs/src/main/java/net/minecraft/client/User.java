// Stand-in for Minecraft's User: the signed-in player; m_92546_ is its name.
package net.minecraft.client;

public record User(String m_92546_) {}
