// Stand-in for Iron's Spellbooks' SchoolType: a spell school and its power attribute.
package io.redspace.ironsspellbooks.api.spells;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class SchoolType {
    /** Private, as in Iron's Spellbooks; the mod reads it by reflection. */
    private final Supplier<Attribute> powerAttribute;

    public SchoolType(Supplier<Attribute> powerAttribute) {
        this.powerAttribute = powerAttribute;
    }
}
