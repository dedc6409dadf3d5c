/*
 * Acts as the mod's entry point. It hooks the item, block and creative-tab registers to the mod
 * event bus and registers itself on the Forge bus for server and player-tick events. It checks the
 * config file before registering the COMMON spec. On the server, on ticks where a player's counter
 * is a multiple of 20, it runs the tank, mana and eldritch balancers for that player in that
 * order.
 */
package com.github.MellaRex.mage_tank_balancer;

import com.github.MellaRex.mage_tank_balancer.handler.EldritchNerf;
import com.github.MellaRex.mage_tank_balancer.handler.ManaBalancer;
import com.github.MellaRex.mage_tank_balancer.handler.TankBalancer;
import com.github.MellaRex.mage_tank_balancer.items.AbyssalVowItem;
import com.github.MellaRex.mage_tank_balancer.items.CleansingRiteItem;
import com.github.MellaRex.mage_tank_balancer.util.attribute;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(Mage_tank_balancer.MODID)
public class Mage_tank_balancer {

    public static final String MODID = "mage_tank_balancer";

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * Creative tabs get their own deferred register, keyed by the registry passed here.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The item is built by this supplier when the register fires, not when the class loads.
     */
    public static final RegistryObject<Item> ABYSSAL_VOW = ITEMS.register("abyssal_vow",
            () -> new AbyssalVowItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CLEANSING_RITE = ITEMS.register("cleansing_rite",
            () -> new CleansingRiteItem(new Item.Properties().m_41487_(1)));

    /**
     * The tab lists both items, takes its icon from ABYSSAL_VOW and is placed after the referenced
     * vanilla tab.
     */
    public static final RegistryObject<CreativeModeTab> MAGE_TANK_BALANCER_TAB = CREATIVE_MODE_TABS.register("mage_tank_balancer_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.mage_tank_balancer_tab"))
            .withTabsBefore(CreativeModeTabs.f_256797_)
            .m_257737_(() -> ABYSSAL_VOW.get().m_7968_())
            .m_257501_((parameters, output) -> {
                output.m_246326_(ABYSSAL_VOW.get());
                output.m_246326_(CLEANSING_RITE.get());
            }).m_257652_());

    public Mage_tank_balancer(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // Nothing is added to BLOCKS here, so registering it has no visible effect.
        BLOCKS.register(modEventBus);

        ITEMS.register(modEventBus);

        CREATIVE_MODE_TABS.register(modEventBus);

        // Needed for the non-static @SubscribeEvent methods on this instance to fire on the Forge
        // bus.
        MinecraftForge.EVENT_BUS.register(this);

        // Must run before registerConfig, so that a file deleted for unquoted lists is never the
        // one loaded.
        Config.validateOrReset();
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
        LOGGER.info("School power IDs: {}", attribute.getSchoolPowerIds());

    }

    /**
     * Re-evaluates the periodic balancers on the server side, once every 20 ticks of each player.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Only the END phase counts, so each qualifying tick triggers one evaluation rather than
        // two.
        if (event.phase != TickEvent.Phase.END || player.m_9236_().f_46443_ || player.f_19797_ % 20 != 0) return;
        TankBalancer.evaluate(player);
        ManaBalancer.evaluate(player);
        EldritchNerf.evaluate(player);
    }

    /**
     * Loaded only on the client dist, so the Minecraft client class is never touched on a
     * dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());
        }
    }
    }
