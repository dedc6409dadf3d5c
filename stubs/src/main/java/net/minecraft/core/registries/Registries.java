// Stand-in for Minecraft's Registries: the creative tab registry, which Forge's DeferredRegister fills.
package net.minecraft.core.registries;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistry;

public final class Registries {
    private Registries() {}

    /**
     * A registry object here; in Minecraft, Registries holds only registry keys.
     */
    public static final ForgeRegistry<CreativeModeTab> f_279569_ = new ForgeRegistry<>();
}
