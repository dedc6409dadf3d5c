// Stand-in for Minecraft's MobEffectInstance: an active effect; m_19544_ is the effect.
package net.minecraft.world.effect;

/**
 * Holds no duration or amplifier, unlike Minecraft's effect instances.
 */
public record MobEffectInstance(MobEffect m_19544_) {}
