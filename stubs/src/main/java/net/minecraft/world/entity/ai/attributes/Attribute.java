// Stand-in for Minecraft's Attribute: its default value is the base of each new instance.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    /**
     * No range or description id, unlike Minecraft's attributes.
     */
    final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }
}
