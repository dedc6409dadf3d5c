/*
 * Every test reaches the mod only through Main: start loads it once and posts its setup events,
 * play sends text commands that post the Forge events the mod handles, and modifier reads back the
 * mod's attribute modifiers by name. Config, the registries and the start-up output are shared by
 * all tests. Under JUnit's default per-method lifecycle each test has a fresh player, so modifiers
 * and the seal flag do not carry over.
 */
package com.github.MellaRex.mage_tank_balancer.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.MellaRex.mage_tank_balancer.Config;
import com.github.MellaRex.mage_tank_balancer.util.attribute;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the mod once through the launcher as a client, with effect exclusions set in its config; each test plays its own player. */
class ModTest {
    @TempDir
    static Path gameDir;
    static String startOutput;

    /**
     * With JUnit's default per-method lifecycle, each test starts with a player free of modifiers,
     * effects and flags left by another test.
     */
    private final ServerPlayer player = new ServerPlayer();

    @BeforeAll
    static void start() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config")).resolve("mage_tank_balancer-common.toml");
        // Only the Effect Exclusion section is written; the config test checks that the other
        // sections come from defaults while these two lists stay as edited.
        Files.writeString(config, "[\"Effect Exclusion\"]\nexcludedEffects = [\"minecraft:resistance\"]\nexcludedEffectMods = [\"othermod\"]\n");
        // --client makes the launcher post client setup and print each creative tab, which the
        // start-up test then reads from this output.
        startOutput = captured(() -> Main.start("--gameDir", gameDir.toString(), "--client", "--username", "Dev"));
    }

    interface Action {
        void run() throws Exception;
    }

    /** What the action prints to standard output and standard error. */
    static String captured(Action action) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        // Must follow setOut, since System.out is by then the capturing stream, so error output
        // lands in the same buffer.
        System.setErr(System.out);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    private String play(String... commands) throws Exception {
        // Main.play prints errors from a bad line instead of throwing, so they appear in the
        // returned text rather than failing the test.
        return captured(() -> Main.play(player, List.of(commands)));
    }

    /** The amount of the mod's modifier of that name on the attribute, or null. */
    private Double modifier(String attributeId, String name) {
        // Matches the full mod-prefixed name and takes the first match; null means the mod has not
        // added the modifier or has removed it, which the tests use to check removal.
        return player.m_21051_(attribute.getAttribute(attributeId)).m_22122_().stream()
                .filter(m -> m.name().equals("mage_tank_balancer:" + name)).map(AttributeModifier::m_22218_).findFirst().orElse(null);
    }

    @Test
    void loadRegistersItemsTabAndConfig() {
        for (String id : List.of("mage_tank_balancer:abyssal_vow", "mage_tank_balancer:cleansing_rite")) {
            assertEquals(1, ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id)).m_41459_());
        }
        assertNotNull(Registries.f_279569_.getValue(ResourceLocation.m_135820_("mage_tank_balancer:mage_tank_balancer_tab")));
        assertTrue(Files.exists(gameDir.resolve("config/mage_tank_balancer-common.toml")));
    }

    @Test
    void configFileIsFilledFromDefaultsAndKeepsEditedValues() throws Exception {
        String file = Files.readString(gameDir.resolve("config/mage_tank_balancer-common.toml"));
        for (String section : List.of("Tank Balancer", "Mana Balancer", "School Mastery", "Eldritch Nerf", "Effect Exclusion")) {
            // All five sections must appear although start wrote only the last, so missing
            // sections are added from defaults.
            assertTrue(file.contains("[\"" + section + "\"]"), section);
        }
        assertTrue(file.contains("#Max health required to qualify for the tank bonus"));
        assertTrue(file.contains("excludedEffects = [\"minecraft:resistance\"]"));
        // This is the default, since the written file sets no health threshold.
        assertEquals(60.0, Config.tankHealthThreshold);
        assertEquals(Set.of("minecraft:resistance"), Config.excludedEffects);
        assertEquals(Set.of("othermod"), Config.excludedEffectMods);
    }

    @Test
    void serverStartAndClientSetupLogAndTheTabListsBothItems() throws Exception {
        // The school power id list must start with fire's id and go on past it, as the trailing
        // comma requires.
        assertTrue(startOutput.contains("School power IDs: [irons_spellbooks:fire_spell_power,"));
        assertTrue(startOutput.contains("MINECRAFT NAME >> Dev"));
        // Matches the format Main prints for each tab: title key, icon item, then the items in
        // display order.
        assertTrue(startOutput.contains("title itemGroup.mage_tank_balancer_tab, icon mage_tank_balancer:abyssal_vow,"
                + " items [mage_tank_balancer:abyssal_vow, mage_tank_balancer:cleansing_rite]"));
        String lang = new String(getClass().getResourceAsStream("/assets/mage_tank_balancer/lang/en_us.json").readAllBytes());
        for (String item : List.of("abyssal_vow", "cleansing_rite")) {
            assertTrue(lang.contains("\"item.mage_tank_balancer." + item + "\""));
            assertNotNull(getClass().getResource("/assets/mage_tank_balancer/models/item/" + item + ".json"));
            assertNotNull(getClass().getResource("/assets/mage_tank_balancer/textures/item/" + item + ".png"));
        }
        assertTrue(lang.contains("\"itemGroup.mage_tank_balancer_tab\""));
    }

    @Test
    void tankGetsBonusesAndPenaltiesAndLosesThemWhenHealthOrArmorFalls() throws Exception {
        // Health 60 and armor 40 sit just at the requirement; the steps below show that one point
        // less of either removes the bonuses.
        play("attribute minecraft:generic.max_health base set 60", "attribute irons_spellbooks:max_mana base set 1200",
                "equip chest minecraft:generic.armor 40", "tick 20");
        assertEquals(0.2, modifier("minecraft:generic.attack_damage", "tank_attack_bonus"));
        assertEquals(0.1, modifier("minecraft:generic.armor", "tank_armor_bonus"));
        assertEquals(0.25, modifier("irons_spellbooks:spell_resist", "tank_spell_resist_bonus"));
        assertEquals(0.04, modifier("attributeslib:current_hp_damage", "tank_current_hp_damage_bonus"));
        assertEquals(0.1, modifier("attributeslib:life_steal", "tank_lifesteal_bonus"));
        assertEquals(-0.25, modifier("irons_spellbooks:max_mana", "tank_mana_penalty"));
        assertEquals(-0.15, modifier("irons_spellbooks:mana_regen", "tank_mana_regen_penalty"));
        for (String casting : attribute.CDCASTING) assertEquals(-0.4, modifier(casting, "tank_casting_penalty"));
        assertEquals(-0.75, modifier("minecraft:generic.attack_speed", "tank_excess_mana_aspd_penalty"), 1e-9);
        assertEquals(-0.75, modifier("attributeslib:healing_received", "tank_excess_mana_heal_penalty"), 1e-9);

        // Replacing the chest piece's 40 armor with 39 drops the player below the requirement, so
        // the bonus, the casting penalty and the excess mana penalty all go.
        play("equip chest minecraft:generic.armor 39", "tick 20");
        assertNull(modifier("minecraft:generic.attack_damage", "tank_attack_bonus"));
        assertNull(modifier("irons_spellbooks:cooldown_reduction", "tank_casting_penalty"));
        assertNull(modifier("minecraft:generic.attack_speed", "tank_excess_mana_aspd_penalty"));

        // Armor is back at 40 but health falls to 59, so health alone now fails.
        play("equip chest minecraft:generic.armor 40", "attribute minecraft:generic.max_health base set 59", "tick 20");
        assertNull(modifier("irons_spellbooks:spell_resist", "tank_spell_resist_bonus"));
    }

    @Test
    void armorFromAnExcludedEffectDoesNotMakeATank() throws Exception {
        // Gear 35 plus resistance 5 makes 40, but resistance is excluded in the config, so only 35
        // counts and no bonus appears.
        play("attribute minecraft:generic.max_health base set 60", "equip chest minecraft:generic.armor 35",
                "effect give minecraft:resistance minecraft:generic.armor 5", "tick 20");
        assertNull(modifier("minecraft:generic.attack_damage", "tank_attack_bonus"));
        // Absorption is not excluded, so 35 + 5 = 40 counts and the bonus appears.
        play("effect give minecraft:absorption minecraft:generic.armor 5", "tick 20");
        assertEquals(0.2, modifier("minecraft:generic.attack_damage", "tank_attack_bonus"));
    }

    @Test
    void gearArmorLeavesOutMultipliersNegativeAdditionsAndExcludedEffects() throws Exception {
        // Counted armor is chest 40 plus absorption 3 = 43; the legs' -10 is a negative addition,
        // the ward comes from the excluded mod othermod and resistance is an excluded effect.
        play("attribute minecraft:generic.max_health base set 60", "equip chest minecraft:generic.armor 40",
                "equip legs minecraft:generic.armor -10", "effect give othermod:ward minecraft:generic.armor 7",
                "effect give minecraft:resistance minecraft:generic.armor 5", "effect give minecraft:absorption minecraft:generic.armor 3",
                "tick 20");
        assertEquals(0.1, modifier("minecraft:generic.armor", "tank_armor_bonus"));
        assertEquals(43.0, TankBalancer.getGearArmor(player));
    }

    @Test
    void highManaCostsAttackAndScalesRegenAndArmor() throws Exception {
        // Armor 30 is below the 40 the tank tests need, so the player is no tank and the modifiers
        // checked are the mana ones.
        play("attribute irons_spellbooks:max_mana base set 900", "equip chest minecraft:generic.armor 30", "tick 20");
        assertEquals(-0.1, modifier("minecraft:generic.attack_damage", "high_mana_attack_penalty"));
        assertEquals(0.05, modifier("irons_spellbooks:mana_regen", "high_mana_regen_bonus"));
        assertEquals(0.04, modifier("irons_spellbooks:mana_regen", "excess_mana_mnregen_bonus"), 1e-9);
        assertEquals(-8.0, modifier("minecraft:generic.armor", "excess_mana_armor_penalty"), 1e-9);
    }

    @Test
    void masteryRewardsTheTopSchoolsAndGoesWithoutSpread() throws Exception {
        // Fire 0.5 and ice 0.3 lead and each gain 0.075, while holy at 0.1 is cut by 0.3.
        play("equip head irons_spellbooks:fire_spell_power 0.5 irons_spellbooks:ice_spell_power 0.3 irons_spellbooks:holy_spell_power 0.1");
        assertEquals(0.075, modifier("irons_spellbooks:fire_spell_power", "mastery_irons_spellbooks_fire_spell_power"));
        assertEquals(0.075, modifier("irons_spellbooks:ice_spell_power", "mastery_irons_spellbooks_ice_spell_power"));
        assertEquals(-0.3, modifier("irons_spellbooks:holy_spell_power", "mastery_irons_spellbooks_holy_spell_power"));

        // Re-equipping the head replaces all three values with fire 0.02 alone, after which no
        // school keeps a mastery modifier; modifier names turn each id's colon into an underscore.
        play("equip head irons_spellbooks:fire_spell_power 0.02");
        for (String school : attribute.getSchoolPowerIds()) assertNull(modifier(school, "mastery_" + school.replace(':', '_')), school);
    }

    @Test
    void eldritchCollapseFollowsTheSealAndGoesBelowThreshold() throws Exception {
        // Eldritch power 0.5 without a seal brings the title and penalties of -1.0 or -0.99.
        String collapse = play("equip head irons_spellbooks:eldritch_spell_power 0.5", "tick 20");
        assertTrue(collapse.contains("[title] §4§lEldritch Power Unstable, Activate An Abyssal Vow"));
        assertEquals(-1.0, modifier("irons_spellbooks:cooldown_reduction", "eldritch_cd_penalty"));
        assertEquals(-0.99, modifier("irons_spellbooks:max_mana", "eldritch_unsealed_maxmana_penalty"));
        assertEquals(-0.99, modifier("minecraft:generic.movement_speed", "eldritch_unsealed_phys_generic.movement_speed"));

        // Once sealed, the same power gives milder penalties, and the unsealed mana regen penalty
        // goes.
        play("use mage_tank_balancer:abyssal_vow", "tick 20");
        assertEquals(-0.15, modifier("irons_spellbooks:cooldown_reduction", "eldritch_cd_penalty"));
        assertEquals(-0.1, modifier("irons_spellbooks:cast_time_reduction", "eldritch_casttime_penalty"));
        assertEquals(-0.1, modifier("minecraft:generic.attack_damage", "eldritch_ad_penalty"));
        assertNull(modifier("irons_spellbooks:mana_regen", "eldritch_unsealed_manaregen_penalty"));

        // The flag switches both ways: cleansing brings back the full -1.0 cut, and a second vow
        // brings the milder -0.1.
        play("use mage_tank_balancer:cleansing_rite", "tick 20");
        assertEquals(-1.0, modifier("irons_spellbooks:casting_movespeed", "eldritch_castms_penalty"));
        play("use mage_tank_balancer:abyssal_vow", "tick 20");
        assertEquals(-0.1, modifier("irons_spellbooks:casting_movespeed", "eldritch_castms_penalty"));

        // An equip with no pairs only clears the head slot, removing the eldritch power and with
        // it the penalties.
        play("equip head", "tick 20");
        assertNull(modifier("irons_spellbooks:cooldown_reduction", "eldritch_cd_penalty"));
        assertNull(modifier("minecraft:generic.attack_damage", "eldritch_ad_penalty"));
    }

    @Test
    void theUnstableTitleComesAtMostOnceEvery200Ticks() throws Exception {
        // A limit of -1 keeps trailing empty parts, so a title at the very end is still counted; n
        // occurrences give n + 1 parts.
        String printed = play("equip head irons_spellbooks:eldritch_spell_power 0.5", "tick 219");
        assertEquals(1, printed.split("Eldritch Power Unstable", -1).length - 1);
        // The 220th tick must bring the next title.
        assertTrue(play("tick 1").contains("Eldritch Power Unstable"));
    }

    @Test
    void abyssalVowSealsWithATitle() throws Exception {
        assertTrue(play("use mage_tank_balancer:abyssal_vow").contains("[title] §5§lAbyssal Vow Sealed"));
        assertTrue(player.getPersistentData().m_128471_("mage_tank_balancer:eldritch_sealed"));
    }

    @Test
    void cleansingRiteRemovesTheSealWithATitle() throws Exception {
        // Sealing first means the rite removes a flag that exists; the read then gives false for
        // the absent key.
        String printed = play("use mage_tank_balancer:abyssal_vow", "use mage_tank_balancer:cleansing_rite");
        assertTrue(printed.contains("[title] §b§lAbyssal Vow Cleansed"));
        assertFalse(player.getPersistentData().m_128471_("mage_tank_balancer:eldritch_sealed"));
    }

    @Test
    void anAttributeIdThatIsInvalidOrUnregisteredChangesNothing() {
        UUID id = UUID.randomUUID();
        // Bad Id fails to parse, having a space and capitals, while the aqua spell power id is
        // well formed and serves as the unregistered case.
        for (String bad : List.of("Bad Id", attribute.AQUA_SPELL_POWER)) {
            attribute.toggleModifierByLocation(player, bad, id, "bad", 1.0, AttributeModifier.Operation.ADDITION, true);
            attribute.setScalingModifierByLocation(player, bad, id, "bad", 1.0, AttributeModifier.Operation.ADDITION, true);
        }
        // The UUID is random, so a modifier with it on any registered attribute could only come
        // from the calls above.
        for (Attribute registered : ForgeRegistries.ATTRIBUTES.getValues()) assertNull(player.m_21051_(registered).m_22111_(id));
    }
}
