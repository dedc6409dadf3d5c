package com.github.MellaRex.mage_tank_balancer.handler;

import com.github.MellaRex.mage_tank_balancer.Config;
import com.github.MellaRex.mage_tank_balancer.util.attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Applies a bundled set of bonuses when the player qualifies as a tank:
 * meaning the player has TWO requirements: Maximum Health >= Threshold, and Gear Armor >= Threshold
 */
public final class TankBalancer {
    private TankBalancer() {}

    /// Modifier UUIDs — must be unique across all handlers.
    private static final UUID ATTACK_DAMAGE_BONUS_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000001");
    private static final UUID ARMOR_BONUS_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000002");
    private static final UUID SPELL_RESIST_BONUS_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000003");
    private static final UUID CURRENT_HP_DAMAGE_BONUS_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000004");
    private static final UUID LIFESTEAL_BONUS_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000005");
    private static final UUID MAX_MANA_PENALTY_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000006");
    private static final UUID MANA_REGEN_PENALTY_ID = UUID.fromString("f1a1a1a1-0001-4a1a-8a1a-000000000007");

    /** Excess-mana linked penalties — applied/scaled relative to the player's max-mana value. --- */
    private static final UUID EXCESS_MANA_TANK_ASPD_PENALTY_ID = UUID.fromString("824f3424-1fbc-444e-8f0c-dccd6ce44750");
    private static final UUID EXCESS_MANA_TANK_HEAL_PENALTY_ID = UUID.fromString("824f3424-1fbc-444e-8f0c-dccd6ce44751");
    /** Precomputed tank casting modifier IDs — one per spell casting attribute, allocated once at class init. */
    private static final Map<String, UUID> TANK_CASTING_MODIFIER_IDS = new HashMap<>();
    static {
        for (String castingId : attribute.CDCASTING) {
            TANK_CASTING_MODIFIER_IDS.put(castingId, UUID.nameUUIDFromBytes(
                    ("mage_tank_balancer:tank_casting_penalty:" + castingId).getBytes()));
        }
    }

    /**
     * Returns the ARMOR base value plus positive additive modifiers, leaving out
     * the tank armor bonus and modifiers from excluded effects via {@link EffectExclusion}
     */
    static double getGearArmor(Player player) {
        // No armor instance counts as zero armor, which never meets a positive threshold.
        AttributeInstance instance = player.m_21051_(Attributes.f_22284_);
        if (instance == null) return 0.0;
        // Starts from the base value; multiplicative modifiers and negative additions are ignored.
        double total = instance.m_22115_();
        Set<UUID> excludedIds = EffectExclusion.collectModifierIds(player, Attributes.f_22284_);
        for (AttributeModifier mod : instance.m_22122_()) {
            // Skips the tank armor bonus so it cannot keep the player qualified after the
            // requirements are no longer met.
            if (!mod.m_22209_().equals(ARMOR_BONUS_ID) && !excludedIds.contains(mod.m_22209_())
                    && mod.m_22217_() == AttributeModifier.Operation.ADDITION && mod.m_22218_() > 0.0) {
                total += mod.m_22218_();
            }
        }
        return total;
    }

    /**
     * Applies or clears tank bonus modifiers for the given player.
     * Qualification is re-evaluated from current state on every call.
     *
     * @param player the server-side player to evaluate
     */
    public static void evaluate(Player player) {
        // Refresh scaling effects based on excess-mana (the amount of mana the player has beyond the high-mana threshold).
        Attribute maxManaAttr = attribute.getAttribute(attribute.MAX_MANA);
        double excessMana = 0.0;

        // Without the max mana attribute the excess stays zero and the scaling penalties have zero
        // amount.
        if(maxManaAttr != null) {
            double maxMana = player.m_21133_(maxManaAttr);
            excessMana = Math.max(0.0, maxMana - Config.highManaThreshold);
        }

        // Increment 1 for every 100 mana a player has beyond the high-mana threshold.
        double incre = excessMana / 100.0;

        // Requires both max health and gear armor to reach their thresholds.
        boolean qualifies = qualifiesForTankBonus(player);
        // Linear bonuses
        attribute.toggleModifier(player, Attributes.f_22281_, ATTACK_DAMAGE_BONUS_ID,
            "mage_tank_balancer:tank_attack_bonus", Config.tankAttackDamageBonus, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
        // Applied after qualification is checked, and left out of gear armor, so toggling it
        // cannot change the result.
        attribute.toggleModifier(player, Attributes.f_22284_, ARMOR_BONUS_ID,
            "mage_tank_balancer:tank_armor_bonus", Config.tankArmorBonus, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);

        attribute.toggleModifierByLocation(player, attribute.SPELL_RESIST, SPELL_RESIST_BONUS_ID,
            "mage_tank_balancer:tank_spell_resist_bonus", Config.tankSpellResistBonus, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
        attribute.toggleModifierByLocation(player, attribute.CURRENT_HP_DAMAGE, CURRENT_HP_DAMAGE_BONUS_ID, 
            "mage_tank_balancer:tank_current_hp_damage_bonus", Config.tankCurrentHPDamageBonus, AttributeModifier.Operation.ADDITION, qualifies);
        attribute.toggleModifierByLocation(player, attribute.LIFE_STEAL, LIFESTEAL_BONUS_ID, 
            "mage_tank_balancer:tank_lifesteal_bonus", Config.tankLifestealBonus, AttributeModifier.Operation.ADDITION, qualifies);

        // Linear penalties
        attribute.toggleModifierByLocation(player, attribute.MAX_MANA, MAX_MANA_PENALTY_ID,
            "mage_tank_balancer:tank_mana_penalty", Config.tankMaxManaPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
        attribute.toggleModifierByLocation(player, attribute.MANA_REGEN, MANA_REGEN_PENALTY_ID,
            "mage_tank_balancer:tank_mana_regen_penalty", Config.tankManaRegenPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);        
        for (String castingId : attribute.CDCASTING) {
            attribute.toggleModifierByLocation(player, castingId, TANK_CASTING_MODIFIER_IDS.get(castingId),
                "mage_tank_balancer:tank_casting_penalty", Config.tankCastingPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
        }

        // Scaling modifiers
        attribute.setScalingModifier(player, Attributes.f_22283_, EXCESS_MANA_TANK_ASPD_PENALTY_ID,
            "mage_tank_balancer:tank_excess_mana_aspd_penalty", incre * -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
        // Uses the same scale as attack speed, so healing received falls by 15% per 100 excess
        // mana.
        attribute.setScalingModifierByLocation(player, attribute.HEALING_RECEIVED, EXCESS_MANA_TANK_HEAL_PENALTY_ID, 
            "mage_tank_balancer:tank_excess_mana_heal_penalty", incre * -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL, qualifies);
    }

    /**
     * Returns true if the player qualifies for the tank bonus based on max health and gear armor thresholds
     */
    private static boolean qualifiesForTankBonus(Player player) {
        // Final max health including all modifiers, unlike armor, which counts gear only.
        double maxHealth = player.m_21133_(Attributes.f_22276_);
        double gearArmor = getGearArmor(player);

        return maxHealth >= Config.tankHealthThreshold && gearArmor >= Config.tankArmorThreshold;
    }
}
