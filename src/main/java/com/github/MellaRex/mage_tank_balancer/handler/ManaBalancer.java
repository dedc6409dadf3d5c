package com.github.MellaRex.mage_tank_balancer.handler;

import com.github.MellaRex.mage_tank_balancer.Config;
import com.github.MellaRex.mage_tank_balancer.util.attribute;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Handles all mana-related balancing bonuses and penalties.
 */
public final class ManaBalancer {
    private ManaBalancer() {}

    /// Modifier UUIDs — must be unique across all handlers.
    private static final UUID HIGH_MANA_ATTACK_PENALTY_ID = UUID.fromString("f1a1a1a1-0002-4a1a-8a1a-000000000001");
    private static final UUID HIGH_MANA_REGEN_BONUS_ID = UUID.fromString("f1a1a1a1-0002-4a1a-8a1a-000000000002");
    private static final UUID EXCESS_MANA_REGEN_BONUS_ID = UUID.fromString("f1a1a1a1-0002-4a1a-8a1a-000000000003");
    private static final UUID EXCESS_ARMOR_PENALTY_ID = UUID.fromString("f1a1a1a1-0002-4a1a-8a1a-000000000004");

    /**
     * Applies mana-related bonuses for the given player.
     * Call this from any context where the player's mana state may have changed.
     *
     * @param player the server-side player to evaluate
     */
    public static void evaluate(Player player) {

        Attribute maxManaAttr = attribute.getAttribute(attribute.MAX_MANA);
        // Returns early without touching any modifier, so modifiers applied before stay in place.
        if(maxManaAttr == null) return;

        // Evaluate high mana attack penalty and mana regen bonus
        double maxMana = player.m_21133_(maxManaAttr);
        // Reaching the threshold exactly counts as high mana.
        boolean highMana = maxMana >= Config.highManaThreshold;
        double excessMana = Math.max(0.0, maxMana - Config.highManaThreshold);
        // One increment per 100 mana over the threshold, e.g. 650 max mana with a 500 threshold
        // gives 1.5.
        double incre = excessMana / 100.0;

        // Evaluate excess mana armor
        boolean armorThreshold = TankBalancer.getGearArmor(player) > Config.excessManaArmorPenaltyThreshold;

        attribute.toggleModifier(player, Attributes.f_22281_, HIGH_MANA_ATTACK_PENALTY_ID, "mage_tank_balancer:high_mana_attack_penalty",
                Config.highManaAttackPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, highMana);
        attribute.toggleModifierByLocation(player, attribute.MANA_REGEN, HIGH_MANA_REGEN_BONUS_ID, "mage_tank_balancer:high_mana_regen_bonus",
                Config.highManaRegenBonus, AttributeModifier.Operation.MULTIPLY_TOTAL, highMana);
        // Additive armor amount scales with the increment; its sign comes from the configured
        // rate.
        attribute.setScalingModifier(player, Attributes.f_22284_, EXCESS_ARMOR_PENALTY_ID, "mage_tank_balancer:excess_mana_armor_penalty", 
                incre * Config.excessManaArmorPenaltyRate, AttributeModifier.Operation.ADDITION, armorThreshold);
        // Applied only while there is excess mana, so exactly reaching the threshold gives no
        // scaling bonus.
        attribute.setScalingModifierByLocation(player, attribute.MANA_REGEN, EXCESS_MANA_REGEN_BONUS_ID, "mage_tank_balancer:excess_mana_mnregen_bonus",
                incre * Config.excessManaRegenBonusRate, AttributeModifier.Operation.MULTIPLY_TOTAL, incre > 0);
    }
}
