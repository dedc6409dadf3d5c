/*
 * Declares the mod's common settings in five TOML sections (tank, mana, school mastery, eldritch,
 * effect exclusion), builds them into one spec in the static initializer, and copies every value
 * into plain public static fields whenever a ModConfigEvent arrives. Other code reads those
 * fields, not the spec handles. validateOrReset is a separate pre-check on the file on disk: it
 * deletes the file when a single-line list holds unquoted entries. It is meant to run before the
 * spec is registered.
 */
package com.github.MellaRex.mage_tank_balancer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Registered on the MOD bus so that onLoad is called for config events; without it the public
 * fields would never be filled.
 */
@Mod.EventBusSubscriber(modid = Mage_tank_balancer.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * One builder is shared by the whole static block; each push opens a TOML table and must be
     * matched by a pop before the next section starts, or later keys would nest inside it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * This is the file validateOrReset reads and may delete; it sits in the game's config
     * directory and is named from the mod id with a "-common.toml" suffix.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve(Mage_tank_balancer.MODID + "-common.toml");

    /**
     * Spec handles for the tank section; get() is called on these only inside onLoad.
     */
    private static final ForgeConfigSpec.DoubleValue TANK_HEALTH_THRESHOLD;
    private static final ForgeConfigSpec.DoubleValue TANK_ARMOR_THRESHOLD;
    private static final ForgeConfigSpec.DoubleValue TANK_ATTACK_DAMAGE_BONUS;
    private static final ForgeConfigSpec.DoubleValue TANK_ARMOR_BONUS;
    private static final ForgeConfigSpec.DoubleValue TANK_SPELL_RESIST_BONUS;
    private static final ForgeConfigSpec.DoubleValue TANK_CURRENT_HP_DAMAGE_BONUS;
    private static final ForgeConfigSpec.DoubleValue TANK_LIFESTEAL_BONUS;
    private static final ForgeConfigSpec.DoubleValue TANK_MAX_MANA_PENALTY;
    private static final ForgeConfigSpec.DoubleValue TANK_MANA_REGEN_PENALTY;
    private static final ForgeConfigSpec.DoubleValue TANK_CASTING_PENALTY;

    private static final ForgeConfigSpec.DoubleValue HIGH_MANA_THRESHOLD;
    private static final ForgeConfigSpec.DoubleValue HIGH_MANA_ATTACK_PENALTY;
    private static final ForgeConfigSpec.DoubleValue EXCESS_MANA_ARMOR_PENALTY_RATE;
    private static final ForgeConfigSpec.DoubleValue EXCESS_MANA_ARMOR_PENALTY_THRESHOLD;
    private static final ForgeConfigSpec.DoubleValue EXCESS_MANA_REGEN_BONUS_RATE;
    private static final ForgeConfigSpec.DoubleValue HIGH_MANA_REGEN_BONUS;

    private static final ForgeConfigSpec.IntValue MASTERY_WINNER_COUNT;

    private static final ForgeConfigSpec.DoubleValue ELDRITCH_THRESHOLD;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_COOLDOWN_PENALTY;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_CASTTIME_PENALTY;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_CASTMS_PENALTY;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_AD_PENALTY;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_UNSEALED_PENALTY;
    private static final ForgeConfigSpec.DoubleValue ELDRITCH_UNSEALED_CASTING_PENALTY;

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_EFFECTS;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_EFFECTS_MOD;

    /**
     * Built once at the end of the static block and registered as the COMMON config by the mod
     * constructor.
     */
    static final ForgeConfigSpec SPEC;

    /**
     * Until the first onLoad these public mirrors hold Java's zero values, not the defaults
     * declared below.
     */
    public static double tankHealthThreshold;
    public static double tankArmorThreshold;
    public static double tankAttackDamageBonus;
    public static double tankArmorBonus;
    public static double tankSpellResistBonus;
    public static double tankCurrentHPDamageBonus;
    public static double tankLifestealBonus;
    public static double tankMaxManaPenalty;
    public static double tankManaRegenPenalty;
    public static double tankCastingPenalty;

    public static double highManaThreshold;
    public static double highManaAttackPenalty;
    public static double excessManaArmorPenaltyRate;
    public static double excessManaArmorPenaltyThreshold;
    public static double excessManaRegenBonusRate;
    public static double highManaRegenBonus;

    public static int masteryWinnerCount;

    public static double eldritchThreshold;
    public static double eldritchCooldownPenalty;
    public static double eldritchCastTimePenalty;
    public static double eldritchCastMsPenalty;
    public static double eldritchAdPenalty;
    public static double eldritchUnsealedPenalty;
    public static double eldritchUnsealedCastingPenalty;

    /**
     * Both start as empty immutable sets and are replaced with fresh HashSet copies on every load.
     */
    public static Set<String> excludedEffects;
    public static Set<String> excludedEffectMods;

    static {
        BUILDER.push("Tank Balancer");

        TANK_HEALTH_THRESHOLD = BUILDER.comment("Max health required to qualify for the tank bonus")
                .defineInRange("healthThreshold", 60.0, 0.0, 2048.0);
        TANK_ARMOR_THRESHOLD = BUILDER.comment("Armor value required to qualify for the tank bonus")
                .defineInRange("armorThreshold", 40.0, 0.0, 100.0);
        // Bonuses here are fractions of a multiplier, so 0.2 means +20%; the -1.0 floor allows a
        // full reduction but no more.
        TANK_ATTACK_DAMAGE_BONUS = BUILDER.comment("Attack damage multiplier bonus when tank-qualified (0.20 = +20%)")
                .defineInRange("attackDamageBonus", 0.2, -1.0, 5.0);
        TANK_ARMOR_BONUS = BUILDER.comment("Armor multiplier bonus when tank-qualified")
                .defineInRange("armorBonus", 0.1, -1.0, 5.0);
        TANK_SPELL_RESIST_BONUS = BUILDER.comment("Spell resistance multiplier bonus when tank-qualified")
                .defineInRange("spellResistBonus", 0.25, -1.0, 5.0);
        // Range 0..1 caps this at the opponent's whole current health.
        TANK_CURRENT_HP_DAMAGE_BONUS = BUILDER.comment("Damage dealt based on the opponent's current health")
                .defineInRange("currentHPDamageBonus", 0.04, 0.0, 1.0);
        TANK_LIFESTEAL_BONUS = BUILDER.comment("Healing received through post-mitigation damage dealt")
                .defineInRange("lifestealBonus", 0.1, 0.0, 1.0);
        // Penalties are negative fractions; the default -0.25 is a 25% cut, and the 1.0 ceiling
        // lets the same key also be used as a bonus.
        TANK_MAX_MANA_PENALTY = BUILDER.comment("Max mana multiplier penalty when tank-qualified (negative = reduction)")
                .defineInRange("maxManaPenalty", -0.25, -1.0, 1.0);
        TANK_MANA_REGEN_PENALTY = BUILDER.comment("Mana regen multiplier penalty when tank-qualified")
                .defineInRange("manaRegenPenalty", -0.15, -1.0, 1.0);
        TANK_CASTING_PENALTY = BUILDER.comment("Cooldown reduction / cast time reduction / casting movespeed multiplier penalty when tank-qualified")
                .defineInRange("castingPenalty", -0.4, -1.0, 1.0);

        BUILDER.pop();

        BUILDER.push("Mana Balancer");

        HIGH_MANA_THRESHOLD = BUILDER.comment("Max mana value that triggers the high-mana penalty/bonus")
                .defineInRange("maxManaThreshold", 700.0, 0.0, 1_000_000.0);
        HIGH_MANA_ATTACK_PENALTY = BUILDER.comment("Attack damage multiplier penalty when over the high-mana threshold")
                .defineInRange("attackDamagePenalty", -0.1, -1.0, 1.0);
        // Range -100..0 means this can only lower armor. Per the key's description, 900 max mana
        // against the default 700 threshold is 200 over, which gives 2 × -4 = -8 armor.
        EXCESS_MANA_ARMOR_PENALTY_RATE = BUILDER.comment("Flat armor penalty per 100 mana over the high-mana threshold")
                .defineInRange("excessManaArmorPenaltyRate", -4.0, -100.0, 0.0);
        EXCESS_MANA_ARMOR_PENALTY_THRESHOLD = BUILDER.comment("Armor threshold before the high mana armor penalty kicks in")
                .defineInRange("excessManaArmorPenaltyThreshold", 24.0, 0.0, 1_000_000.0);
        // Per 100 mana over the threshold, like the armor rate above; the default 0.02 adds 2%
        // regen per 100 mana.
        EXCESS_MANA_REGEN_BONUS_RATE = BUILDER.comment("Mana regen multiplier bonus per 100 mana over the high-mana threshold")
                .defineInRange("excessManaRegenBonusRate", 0.02, -1.0, 1.0);
        HIGH_MANA_REGEN_BONUS = BUILDER.comment("Mana regen multiplier bonus when over the high-mana threshold")
                .defineInRange("manaRegenBonus", 0.05, -1.0, 5.0);

        BUILDER.pop();

        BUILDER.push("School Mastery");

        // Integer range 1..10, so at least one school always receives the bonus.
        MASTERY_WINNER_COUNT = BUILDER.comment("Number of top spell schools that receive the mastery bonus (split evenly between them)")
                .defineInRange("masteryWinnerCount", 2, 1, 10);

        BUILDER.pop();

        BUILDER.push("Eldritch Nerf");

        // On the stated scale the default 1.3 means 130% eldritch spell power.
        ELDRITCH_THRESHOLD = BUILDER.comment("Eldritch spell power value that triggers the eldritch nerf (Iron's percentage scale, where 1.0 = baseline 100%)")
                .defineInRange("eldritchThreshold", 1.3, 0.0, 100.0);
        ELDRITCH_COOLDOWN_PENALTY = BUILDER.comment("Cooldown reduction multiplier penalty for SEALED players over threshold (negative = longer cooldowns)")
                .defineInRange("cooldownPenalty", -0.15, -1.0, 1.0);
        ELDRITCH_CASTTIME_PENALTY = BUILDER.comment("Cast time reduction multiplier penalty for SEALED players over threshold (negative = longer cast times)")
                .defineInRange("castTimePenalty", -0.10, -1.0, 1.0);
        ELDRITCH_CASTMS_PENALTY = BUILDER.comment("Casting movespeed multiplier penalty for SEALED players over threshold")
                .defineInRange("castMovespeedPenalty", -0.10, -1.0, 1.0);
        // The key "attackDamagePenalty" also appears in the Mana Balancer section; they do not
        // clash because each sits in its own table.
        ELDRITCH_AD_PENALTY = BUILDER.comment("Additional attack damage multiplier penalty for SEALED players over threshold")
                .defineInRange("attackDamagePenalty", -0.10, -1.0, 1.0);
        // Range -1.0..0.0 only allows reductions; the default -0.99 sits just above the floor.
        ELDRITCH_UNSEALED_PENALTY = BUILDER.comment("Severe multiplier penalty applied to Max Health, Armor, Armor Toughness, Attack Speed, Movement Speed, Attack Damage, Max Mana, and Mana Regen for UNSEALED players over threshold")
                .defineInRange("unsealedPenalty", -0.99, -1.0, 0.0);
        // The default equals the -1.0 floor, the largest reduction this key permits.
        ELDRITCH_UNSEALED_CASTING_PENALTY = BUILDER.comment("Multiplier penalty applied to Cooldown Reduction, Cast Time Reduction, and Casting Movespeed for UNSEALED players over threshold")
                .defineInRange("unsealedCastingPenalty", -1.0, -1.0, 0.0);

        BUILDER.pop();

        BUILDER.push("Effect Exclusion");

        // defineListAllowEmpty accepts an empty list, and its predicate rejects any element that
        // is not a String.
        EXCLUDED_EFFECTS = BUILDER.comment("Effect IDs (modid:effect_name) whose armor modifiers are ignored by gear armor checks")
                .defineListAllowEmpty("excludedEffects", List.of(), o -> o instanceof String);
        EXCLUDED_EFFECTS_MOD = BUILDER.comment("Mod IDs whose effects are all ignored by gear armor checks")
                .defineListAllowEmpty("excludedEffectMods", List.of(), o -> o instanceof String);

        BUILDER.pop();

        // Every define must come before build(); a key defined after this point would not be part
        // of SPEC.
        SPEC = BUILDER.build();

        // Gives both sets a non-null value before the first config event replaces them.
        excludedEffects = Set.of();
        excludedEffectMods = Set.of();
    }

    // Deletes the config file if any list value holds unquoted entries.
    public static void validateOrReset() {
        // With no file there is nothing to check.
        if (!Files.exists(CONFIG_PATH)) return;
        try {
            // Any IOException from reading is swallowed below, so an unreadable file is left in
            // place.
            List<String> lines = Files.readAllLines(CONFIG_PATH);
            for (String line : lines) {
                // Each line is checked separately and split at its first '=', so only lists
                // written on a single line are inspected. For example, excludedEffects =
                // [minecraft:speed] gives the inner text minecraft:speed, which has no leading
                // quote, so the file is deleted; ["minecraft:speed"] and [] are kept.
                String t = line.trim();
                int eq = t.indexOf('=');
                // Table headers and other lines without '=' are skipped.
                if (eq < 0) continue;
                String val = t.substring(eq + 1).trim();
                if (val.startsWith("[") && val.endsWith("]")) {
                    String inner = val.substring(1, val.length() - 1).trim();
                    if (!inner.isEmpty() && !inner.startsWith("\"")) {
                        // Deleting the whole file discards every setting in it, not only the bad
                        // list.
                        resetConfig();
                        // Stops at the first bad list, since the file is already gone.
                        return;
                    }
                }
            }
        } catch (IOException ignored) {}
    }

    private static void resetConfig() {
        try {
            // deleteIfExists does not fail if the file has vanished since the exists check; other
            // I/O errors are ignored.
            Files.deleteIfExists(CONFIG_PATH);
        } catch (IOException ignored) {}
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Runs on every ModConfigEvent, so a reload refreshes all these fields in place.
        tankHealthThreshold         = TANK_HEALTH_THRESHOLD.get();
        tankArmorThreshold          = TANK_ARMOR_THRESHOLD.get();
        tankAttackDamageBonus       = TANK_ATTACK_DAMAGE_BONUS.get();
        tankArmorBonus              = TANK_ARMOR_BONUS.get();
        tankSpellResistBonus        = TANK_SPELL_RESIST_BONUS.get();
        tankCurrentHPDamageBonus    = TANK_CURRENT_HP_DAMAGE_BONUS.get();
        tankLifestealBonus = TANK_LIFESTEAL_BONUS.get();
        tankMaxManaPenalty          = TANK_MAX_MANA_PENALTY.get();
        tankManaRegenPenalty        = TANK_MANA_REGEN_PENALTY.get();
        tankCastingPenalty          = TANK_CASTING_PENALTY.get();

        highManaThreshold         = HIGH_MANA_THRESHOLD.get();
        highManaAttackPenalty     = HIGH_MANA_ATTACK_PENALTY.get();
        excessManaArmorPenaltyRate      = EXCESS_MANA_ARMOR_PENALTY_RATE.get();
        excessManaArmorPenaltyThreshold = EXCESS_MANA_ARMOR_PENALTY_THRESHOLD.get();
        excessManaRegenBonusRate  = EXCESS_MANA_REGEN_BONUS_RATE.get();
        highManaRegenBonus        = HIGH_MANA_REGEN_BONUS.get();

        masteryWinnerCount        = MASTERY_WINNER_COUNT.get();

        eldritchThreshold              = ELDRITCH_THRESHOLD.get();
        eldritchCooldownPenalty        = ELDRITCH_COOLDOWN_PENALTY.get();
        eldritchCastTimePenalty        = ELDRITCH_CASTTIME_PENALTY.get();
        eldritchCastMsPenalty          = ELDRITCH_CASTMS_PENALTY.get();
        eldritchAdPenalty              = ELDRITCH_AD_PENALTY.get();
        eldritchUnsealedPenalty        = ELDRITCH_UNSEALED_PENALTY.get();
        eldritchUnsealedCastingPenalty = ELDRITCH_UNSEALED_CASTING_PENALTY.get();

        // Copying into a HashSet collapses duplicate entries and gives a mutable set for contains
        // lookups.
        excludedEffects   = new HashSet<>(EXCLUDED_EFFECTS.get());
        excludedEffectMods = new HashSet<>(EXCLUDED_EFFECTS_MOD.get());
    }
}
