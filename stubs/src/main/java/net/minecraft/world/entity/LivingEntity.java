// Stand-in for Minecraft's LivingEntity (with Entity's members the mod calls): attributes, effects, tick count,
// level, persistent data and hands.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each entity gets an instance of every attribute registered when it is built, not those of its
 * type as in Minecraft; effects never expire and fire no events.
 */
public class LivingEntity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final CompoundTag persistentData = new CompoundTag();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;

    public int f_19797_;

    public LivingEntity(Level level) {
        this.level = level;
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) attributes.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.get(attribute).m_22135_();
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** Adds the effect, and its modifiers to the attributes, as Minecraft does while an effect is active. */
    public void addEffect(MobEffectInstance instance) {
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().m_19485_().forEach((attribute, modifier) -> {
            AttributeInstance attributeInstance = m_21051_(attribute);
            if (attributeInstance == null) return;
            attributeInstance.m_22120_(modifier.m_22209_());
            attributeInstance.m_22125_(modifier);
        });
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        // A hand never set gives null, unlike Minecraft, which gives an empty stack.
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
