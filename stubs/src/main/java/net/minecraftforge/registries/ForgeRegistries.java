// Stand-in for Forge's ForgeRegistries, holding before any mod loads the attributes of Minecraft, Iron's
// Spellbooks and AttributesLib, with a player's default values.
package net.minecraftforge.registries;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Registers the attributes once, in the static block, so they are present on first use of this
 * class; ITEMS, BLOCKS and MOB_EFFECTS start empty, unlike the game's.
 */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>();
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>();
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();

    static {
        attribute("generic.max_health", Attributes.f_22276_);
        attribute("generic.attack_damage", Attributes.f_22281_);
        attribute("generic.armor", Attributes.f_22284_);
        attribute("generic.armor_toughness", Attributes.f_22285_);
        attribute("generic.attack_speed", Attributes.f_22283_);
        attribute("generic.movement_speed", Attributes.f_22279_);
        attribute("irons_spellbooks:max_mana", new Attribute(100));
        for (String id : new String[] {"mana_regen", "spell_resist", "cooldown_reduction", "cast_time_reduction", "casting_movespeed"}) {
            attribute("irons_spellbooks:" + id, new Attribute(1));
        }
        for (String school : SchoolRegistry.NAMES) attribute("irons_spellbooks:" + school + "_spell_power", new Attribute(1));
        attribute("attributeslib:current_hp_damage", new Attribute(0));
        attribute("attributeslib:life_steal", new Attribute(0));
        attribute("attributeslib:healing_received", new Attribute(1));
    }

    private static void attribute(String id, Attribute attribute) {
        ATTRIBUTES.register(ResourceLocation.m_135820_(id), attribute);
    }
}
