// Stand-in for Iron's Spellbooks' SchoolRegistry: the nine schools, each with its spell power attribute.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class SchoolRegistry {
    private SchoolRegistry() {}

    public static final List<String> NAMES = List.of("fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature", "eldritch");

    private static final ForgeRegistry<SchoolType> SCHOOLS = new ForgeRegistry<>();

    public static final Supplier<ForgeRegistry<SchoolType>> REGISTRY = () -> SCHOOLS;

    static {
        for (String name : NAMES) {
            SCHOOLS.register(new ResourceLocation("irons_spellbooks", name), new SchoolType(
                    () -> ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks", name + "_spell_power"))));
        }
    }
}
