package com.github.MellaRex.mage_tank_balancer.handler;

import com.github.MellaRex.mage_tank_balancer.Config;
import com.github.MellaRex.mage_tank_balancer.Mage_tank_balancer;
import com.github.MellaRex.mage_tank_balancer.util.attribute;
import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Awards a configurable share of a 15% total bonus to the top highest-scoring
 * spell school(s) by rank (size adjustable from Config.masteryWinnerCount).
 * If there is no meaningful difference between the highest and lowest schools,
 * no winners are selected and School Mastery is not applied.
 * Winning schools each receive bonus / winner count.
 * All other schools receive a -30% penalty when there is a meaningful spread.
 * Composite schools are excluded before evaluation.
 */
@Mod.EventBusSubscriber(modid = Mage_tank_balancer.MODID)
public final class SchoolMastery {
    private SchoolMastery() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /// Modifier UUIDs keyed by scaling spell-power attribute id
    private static final Map<String, UUID> MASTERY_MODIFIER_IDS = buildMasteryModifierIds();

    /** Total bonus distributed among the winning schools */
    private static final double MASTERY_BONUS = 0.15;
    /** Flat reduction applied to every non-winning school */
    private static final double MASTERY_PENALTY = -0.30;

    /** Minimum meaningful gap between highest and lowest school (must be greater than this) */
    private static final double NO_INVESTMENT_EPSILON = 0.03;

    private static Map<String, UUID> buildMasteryModifierIds() {
        Map<String, UUID> ids = new HashMap<>();
        for (String schoolId : attribute.getSchoolPowerIds()) {
            // Name-based ids stay stable per school id, so the removal on the next evaluate finds
            // the same modifier.
            ids.put(schoolId, UUID.nameUUIDFromBytes(
                ("mage_tank_balancer:mastery:" + schoolId)
                .getBytes()
                )
            );
        }

        LOGGER.info("MASTERY_MODIFIER_IDS built with {} entries: {}", ids.size(), ids.keySet());

        return ids;
    }

    /** Composite schools and their component attributes mapped by IDs*/
    private static final Map<String, String[]> COMPOSITE_SCHOOL_PAIRS = Map.of(
        "legendary_spellbooks:annihilation_spell_power", new String[] { 
            attribute.ENDER_SPELL_POWER, attribute.FIRE_SPELL_POWER
        }
    );
    /** Composite schools that are excluded from raw school evaluation and do not receive direct mastery modifiers. */
    private static final Set<String> COMPOSITE_SCHOOLS = Set.of(
        "legendary_spellbooks:annihilation_spell_power"
    );

    /**
     * Evaluates the player's school investment and applies or clears mastery
     * bonuses and penalties accordingly.  Call this whenever armor changes or
     * when a periodic tick needs to stay in sync with the current loadout.
     *
     * @param player the server-side player to evaluate
     */
    public static void evaluate(Player player)
    {
        // Read spell powers
        Map<String, Attribute> attrs = new HashMap<>();
        // Schools whose attribute is not registered are skipped and take no part in ranking.
        for (String schoolId : attribute.getSchoolPowerIds()) {
            Attribute attr = attribute.getAttribute(schoolId);
            if (attr == null) continue;
            attrs.put(schoolId, attr);

            // First clean slate all mastery effects
            AttributeInstance instance = player.m_21051_(attr);
            if (instance != null) {
                // All mastery modifiers are removed before reading values, so the ranking is based
                // on spell power without last call's bonus or penalty.
                instance.m_22120_(MASTERY_MODIFIER_IDS.get(schoolId));
            }
        }

        Map<String, Double> values = new HashMap<>();
        for (var entry : attrs.entrySet()) {
            values.put(entry.getKey(), player.m_21133_(entry.getValue()));
        }

        // Compare competing schools without letting composites dominate
        Map<String, Double> competingValues = values.entrySet().stream()
            .filter(e -> !COMPOSITE_SCHOOLS.contains(e.getKey()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        // Throws if no non-composite school attribute is registered, since max and min reject an
        // empty collection.
        double maxValue = Collections.max(competingValues.values());
        double minValue = Collections.min(competingValues.values());
        // The spread must be strictly above 0.03; e.g. 1.00 to 1.03 counts as no investment.
        boolean hasMeaningfulSpread = (maxValue - minValue) > NO_INVESTMENT_EPSILON;

        // Only schools above the minimum can win mastery
        List<String> ranked = hasMeaningfulSpread ?
            competingValues.entrySet().stream()
            .filter(e -> (e.getValue() - minValue) > NO_INVESTMENT_EPSILON)
            .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
            .map(Map.Entry::getKey)
            .collect(Collectors.toList())
        : List.of();

        // Capped by the number of qualifying schools, so the bonus is split only among real
        // winners, e.g. 2 winners get 0.075 each.
        int winnerCount = Math.min(Config.masteryWinnerCount, ranked.size());
        // The sort has no tiebreak, so among equal values the winner depends on stream order.
        Set<String> winners = new HashSet<>(ranked.subList(0, winnerCount));
        double bonusPerWinner = winnerCount > 0 ? MASTERY_BONUS / winnerCount : 0.0;

        for (String schoolId : values.keySet()) {
            double amount;
            boolean shouldApply;

            // Composite schools are always cleared, even when a component school wins.
            if (!hasMeaningfulSpread || COMPOSITE_SCHOOLS.contains(schoolId)) {
                // No meaningful spread, or a composite school: clear mastery
                amount = 0.0;
                shouldApply = false;
            } else if (winners.contains(schoolId)) {
                // Split the bonus evenly among the winning schools
                amount = bonusPerWinner;
                shouldApply = true;
            } else {
                // Flat penalty for all non-winning schools
                amount = MASTERY_PENALTY;
                shouldApply = true;
            }

            // The removal above already cleared these; the toggle re-adds only schools with
            // shouldApply true.
            attribute.toggleModifierByLocation(player, schoolId, MASTERY_MODIFIER_IDS.get(schoolId),
                "mage_tank_balancer:mastery_" + schoolId.replace(':', '_'), amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL,
                shouldApply);
        }
    }

    /**
     * Evaluate school mastery whenever the player changes equipment so
     * mastery state stays in sync with loadout changes.
     */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Only server-side players are evaluated; the client copy of the attributes is left alone.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        evaluate(player);
    }
}
