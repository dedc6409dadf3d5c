package com.github.MellaRex.mage_tank_balancer.handler;

import com.github.MellaRex.mage_tank_balancer.Config;
import com.github.MellaRex.mage_tank_balancer.util.attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles the Eldritch nerf tied to the Abyssal Vow seal state.
 */
public final class EldritchNerf {
    private EldritchNerf() {}

    /** Threshold where scaled CDR/cast collapse on unsealed Eldritch casters */
    private static final double ELDRITCH_THRESHOLD = 1.30;
    /** Cooldown reduction penalty while Eldritch sealed */
    private static final double ELDRITCH_COOLDOWN_PENALTY = -0.15;
    /** Cast time reduction penalty while Eldritch sealed */
    private static final double ELDRITCH_CASTTIME_PENALTY = -0.10;
    /** Casting movespeed penalty while Eldritch sealed */
    private static final double ELDRITCH_CASTMS_PENALTY = -0.10;

    /** Attack penalty while Eldritch sealed */
    private static final double ELDRITCH_AD_PENALTY = -0.10;
    
    /** Passive mana/phys collapse while Eldritch damage is above threshold but not sealed */
    private static final double ELDRITCH_UNSEALED_PENALTY = -0.99;
    /** Cooldown/cast collapse while unsealed */
    private static final double ELDRITCH_UNSEALED_CASTING_PENALTY = -1.00;
    /** Persistent modifier IDs. */
    private static final UUID ELDRITCH_COOLDOWN_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095801");
    /**
     * These ids must stay fixed so a later call finds and removes the same modifier it applied
     * earlier.
     */
    private static final UUID ELDRITCH_CASTTIME_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095802");
    private static final UUID ELDRITCH_CASTMS_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095803");
    private static final UUID ELDRITCH_AD_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095804");
    private static final UUID ELDRITCH_UNSEALED_MAXMANA_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095805");
    private static final UUID ELDRITCH_UNSEALED_MANAREGEN_PENALTY_ID = UUID.fromString("7d789510-b8c1-4e01-b983-3c9063095806");
    /** Precomputed unsealed phys modifier IDs — one per PHYS attribute, allocated once at class init. */
    private static final Map<Attribute, UUID> PHYS_UNSEALED_MODIFIER_IDS =
            new HashMap<>();
    static {
        // Ids are derived from the registry path, so the same attribute always yields the same id
        // across restarts.
        for (Attribute attr : attribute.PHYS) {
            // Assumes every PHYS attribute is registered; an unregistered one has no key and fails
            // class initialisation.
            String key = ForgeRegistries.ATTRIBUTES.getKey(attr).m_135815_();
            PHYS_UNSEALED_MODIFIER_IDS.put(attr, UUID.nameUUIDFromBytes(
                    ("mage_tank_balancer:eldritch_unsealed_phys:" + key).getBytes()));
        }
    }

    /**
     * Toggles the Eldritch nerf modifiers based on Eldritch threshold
     * and seal state.
     */
    public static void evaluate(Player player) {
        // Every modifier below is toggled on each call, so dropping below the threshold or sealing
        // removes the stale ones.
        boolean eldritchQualifies = qualifiesForEldritchNerf(player);
        boolean eldritchSealed = isEldritchSealed(player);
        // Collapse needs both: enough Eldritch power and no seal.
        boolean eldritchUnsealedCollapse = eldritchQualifies && !eldritchSealed;
        // When unsealed the value is -1.00 under MULTIPLY_TOTAL, which multiplies the total by
        // zero, e.g. 20% cooldown reduction becomes 0.
        double cooldownPenalty = eldritchSealed ? Config.eldritchCooldownPenalty : Config.eldritchUnsealedCastingPenalty;
        double castTimePenalty = eldritchSealed ? Config.eldritchCastTimePenalty : Config.eldritchUnsealedCastingPenalty;
        double castMsPenalty = eldritchSealed ? Config.eldritchCastMsPenalty : Config.eldritchUnsealedCastingPenalty;

        // Above the Eldritch threshold: small CDR/cast penalties while sealed, full collapse otherwise.
        attribute.setScalingModifierByLocation(player, attribute.COOLDOWN_REDUCTION, ELDRITCH_COOLDOWN_PENALTY_ID,
                "mage_tank_balancer:eldritch_cd_penalty",
                cooldownPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchQualifies);
        // The amount changes with the seal state while the id stays the same, so the scaling helper
        // replaces a modifier whose value differs.
        attribute.setScalingModifierByLocation(player, attribute.CAST_TIME_REDUCTION, ELDRITCH_CASTTIME_PENALTY_ID,
                "mage_tank_balancer:eldritch_casttime_penalty",
                castTimePenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchQualifies);
        attribute.setScalingModifierByLocation(player, attribute.CASTING_MOVESPEED, ELDRITCH_CASTMS_PENALTY_ID, 
                "mage_tank_balancer:eldritch_castms_penalty", 
                castMsPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchQualifies);
        // The attack penalty applies only while sealed; unsealed casters get the phys collapse
        // below instead.
        attribute.toggleModifier(player, Attributes.f_22281_, ELDRITCH_AD_PENALTY_ID,
                "mage_tank_balancer:eldritch_ad_penalty", 
                Config.eldritchAdPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchQualifies && eldritchSealed);

        // Mana/regen collapse only while above the threshold and unsealed
        attribute.toggleModifierByLocation(player, attribute.MAX_MANA, ELDRITCH_UNSEALED_MAXMANA_PENALTY_ID,
                "mage_tank_balancer:eldritch_unsealed_maxmana_penalty",
                Config.eldritchUnsealedPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchUnsealedCollapse);
        // -0.99 leaves 1% of the total, e.g. 1000 max mana becomes 10.
        attribute.toggleModifierByLocation(player, attribute.MANA_REGEN, ELDRITCH_UNSEALED_MANAREGEN_PENALTY_ID,
                "mage_tank_balancer:eldritch_unsealed_manaregen_penalty",
                Config.eldritchUnsealedPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchUnsealedCollapse);

        for (Attribute attr : attribute.PHYS) {
            // Looked up from the precomputed map so the id matches the one built in the static
            // block.
            attribute.toggleModifier(player, attr, PHYS_UNSEALED_MODIFIER_IDS.get(attr),
                    "mage_tank_balancer:eldritch_unsealed_phys_" + ForgeRegistries.ATTRIBUTES.getKey(attr).m_135815_(),
                    Config.eldritchUnsealedPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL, eldritchUnsealedCollapse);
        }

        if (eldritchUnsealedCollapse && player instanceof ServerPlayer serverPlayer) {
            UI.maybeWarnUnsealed(serverPlayer, serverPlayer.f_19797_);
        }
    }

    private static boolean isEldritchSealed(Player player) {
        // A missing key reads as false, so a player with no stored seal counts as unsealed.
        return player.getPersistentData().m_128471_("mage_tank_balancer:eldritch_sealed");
    }


    // ------------------------------
    // Eldritch Scaling Damage
    // ------------------------------

    /** Returns true when the current Eldritch Damage total is at or above Config.eldritchThreshold. */
    private static boolean qualifiesForEldritchNerf(Player player) {
        Attribute eldritchAttr = attribute.getAttribute(attribute.ELDRITCH_SPELL_POWER);
        // Without the Eldritch attribute registered the nerf never qualifies and every modifier
        // above is cleared.
        if(eldritchAttr == null) return false;
        // Uses the final value after all modifiers, including any sealed penalties already
        // applied.
        double eldritch = player.m_21133_(eldritchAttr);
        return eldritch >= Config.eldritchThreshold;
    }
}
