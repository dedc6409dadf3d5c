// Stand-in for Minecraft's ItemStack; m_41720_ is its item.
package net.minecraft.world.item;

/**
 * No count, and equal by item, unlike Minecraft's stacks, which compare by identity.
 */
public record ItemStack(Item m_41720_) {}
