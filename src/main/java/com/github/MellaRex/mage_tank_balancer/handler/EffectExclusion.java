package com.github.MellaRex.mage_tank_balancer.handler;

import com.github.MellaRex.mage_tank_balancer.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared exclusion logic that any handler can use to ignore attribute modifiers
 * coming from specific potion effects or effect mods (configured in Config).
 */
public final class EffectExclusion {

    private EffectExclusion() {}

    /**
     * Returns true if the given effect's resource location appears in
     * {@link Config#excludedEffects}.
     */
    public static boolean isExcludedEffect(MobEffect effect) {
        // An effect missing from the registry has no key, so it is never treated as excluded.
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        return id != null && Config.excludedEffects.contains(id.toString());
    }

    /**
     * Returns true if the given effect's namespace appears in
     * {@link Config#excludedEffectMods}.
     */
    public static boolean isExcludedMod(MobEffect effect) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // Matches the namespace of the effect id, so listing a mod excludes every effect it
        // registers.
        return id != null && Config.excludedEffectMods.contains(id.m_135827_());
    }

    /**
     * Collects the modifier UUIDs that active {@link MobEffect}s apply to the
     * given attribute, but only for effects/mods that should be excluded.
     * The returned set can be used by handlers to filter out unwanted modifiers.
     */
    public static Set<UUID> collectModifierIds(Player player, Attribute attribute) {
        Set<UUID> ids = new HashSet<>();

        // Only the modifier each active effect maps to this attribute is collected; effects that
        // touch other attributes add nothing.
        for (MobEffectInstance mobEffectInstance : player.m_21220_()) {
            MobEffect effect = mobEffectInstance.m_19544_();

            // An effect matching both lists is still added once, since the result is a set.
            if (isExcludedEffect(effect) || isExcludedMod(effect)) {
                AttributeModifier modifier = effect.m_19485_().get(attribute);
                if (modifier != null) {
                    ids.add(modifier.m_22209_());
                }
            }
        }
        // Empty when no excluded effect is active, so callers filter nothing.
        return ids;
    }
}
