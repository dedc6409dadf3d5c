// Stand-in for Minecraft's CreativeModeTabs: the key of the spawn eggs tab.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /**
     * A ResourceLocation here; in Minecraft this key is a ResourceKey.
     */
    public static final ResourceLocation f_256797_ = new ResourceLocation("minecraft", "spawn_eggs");
}
