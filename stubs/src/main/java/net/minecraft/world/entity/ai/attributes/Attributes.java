// Stand-in for Minecraft's Attributes, with a player's default values.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /** Max health. */
    public static final Attribute f_22276_ = new Attribute(20);
    /** Attack damage. */
    public static final Attribute f_22281_ = new Attribute(1);
    /** Armor. */
    public static final Attribute f_22284_ = new Attribute(0);
    /** Armor toughness. */
    public static final Attribute f_22285_ = new Attribute(0);
    /** Attack speed. */
    public static final Attribute f_22283_ = new Attribute(4);
    /** Movement speed. */
    public static final Attribute f_22279_ = new Attribute(0.1);
}
