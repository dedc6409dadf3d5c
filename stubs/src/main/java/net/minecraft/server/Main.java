// Stand-in for the game's launcher: does Forge's part for the mod on the classpath (finds it through
// META-INF/mods.toml, constructs it, fires its events), then runs one player from typed commands.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Main {
    private Main() {}

    /** Usage: [--gameDir DIR] [--client --username NAME], then commands on standard input. */
    public static void main(String[] args) throws Exception {
        // The game's server Main starts a dedicated server; this one loads the mod and then feeds
        // a single player the lines typed on standard input.
        start(args);
        play(new ServerPlayer(), new BufferedReader(new InputStreamReader(System.in)).lines()::iterator);
    }

    /** Loads the mod as the host does, up to the server's start. */
    public static void start(String... args) throws Exception {
        List<String> options = List.of(args);
        FMLPaths.gameDir = Path.of(option(options, "--gameDir", "."));
        boolean client = options.contains("--client");
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;

        URL modsToml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("no META-INF/mods.toml on the classpath");
        List<Config> mods = new TomlParser().parse(modsToml).get("mods");
        String modId = mods.get(0).get("modId");

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : classesBeside(modsToml)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) subscribers.add(type);
        }
        if (modClass == null) throw new IllegalStateException("no @Mod class for " + modId);
        // Only a constructor taking the loading context is tried; Forge also accepts a mod class
        // with a no-argument constructor.
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (Class<?> type : subscribers) {
            boolean onModBus = type.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD;
            (onModBus ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }

        modBus.post(new RegisterEvent());
        for (var config : context.getConfigs().entrySet()) {
            String name = modId + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml";
            // Every config type is read from the config directory; Forge reads server configs from
            // each world's serverconfig folder instead.
            config.getValue().load(FMLPaths.CONFIGDIR.get().resolve(name));
            // A plain ModConfigEvent is posted for each file, where Forge posts its Loading
            // subclass.
            modBus.post(new ModConfigEvent());
        }

        if (client) {
            Minecraft.start(option(options, "--username", "Dev"));
            modBus.post(new FMLClientSetupEvent());
            for (CreativeModeTab tab : Registries.f_279569_.getValues()) {
                System.out.println("creative tab " + Registries.f_279569_.getKey(tab) + ": title " + tab.m_40786_()
                        + ", icon " + ForgeRegistries.ITEMS.getKey(tab.m_40787_().m_41720_())
                        + ", items " + tab.displayItems().stream().map(ForgeRegistries.ITEMS::getKey).toList());
            }
        }
        // Posted at the end of every start, client or not and with no world; in the game it fires
        // when a server starts its world.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** Runs the player's commands, one a line, until their end or "stop". */
    public static void play(ServerPlayer player, Iterable<String> commands) {
        for (String line : commands) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("stop")) break;
            if (words[0].isEmpty()) continue;
            try {
                run(player, words);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("error in '" + line.trim() + "': " + e.getMessage());
            }
        }
    }

    private static void run(ServerPlayer player, String[] words) {
        switch (words[0]) {
            case "attribute" -> {
                AttributeInstance instance = player.m_21051_(lookup(ForgeRegistries.ATTRIBUTES, words[1]));
                if (words[2].equals("get")) {
                    System.out.println(words[1] + " = " + instance.m_22135_());
                    for (AttributeModifier modifier : instance.m_22122_()) {
                        System.out.println("  " + modifier.name() + " " + modifier.m_22218_() + " " + modifier.m_22217_());
                    }
                } else if (words[2].equals("base") && words[3].equals("set")) {
                    instance.m_22100_(Double.parseDouble(words[4]));
                } else {
                    throw new IllegalArgumentException("unknown attribute command");
                }
            }
            case "equip" -> {
                for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) player.m_21051_(attribute).m_22120_(gearId(words[1], attribute));
                for (int i = 2; i < words.length; i += 2) {
                    Attribute attribute = lookup(ForgeRegistries.ATTRIBUTES, words[i]);
                    player.m_21051_(attribute).m_22125_(new AttributeModifier(gearId(words[1], attribute), "gear " + words[1],
                            Double.parseDouble(words[i + 1]), AttributeModifier.Operation.ADDITION));
                }
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player));
            }
            case "effect" -> {
                if (!words[1].equals("give")) throw new IllegalArgumentException("unknown effect command");
                ResourceLocation id = ResourceLocation.m_135820_(words[2]);
                if (id == null) throw new IllegalArgumentException("bad id " + words[2]);
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
                if (effect == null) ForgeRegistries.MOB_EFFECTS.register(id, effect = new MobEffect());
                Attribute attribute = lookup(ForgeRegistries.ATTRIBUTES, words[3]);
                effect.m_19485_().put(attribute, new AttributeModifier(UUID.nameUUIDFromBytes(("effect:" + id + ":" + words[3]).getBytes()),
                        id.toString(), Double.parseDouble(words[4]), AttributeModifier.Operation.ADDITION));
                player.addEffect(new MobEffectInstance(effect));
            }
            case "use" -> {
                Item item = lookup(ForgeRegistries.ITEMS, words[1]);
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                item.m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                    player.f_19797_++;
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                }
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    /** The same for each slot and attribute, so new gear in a slot replaces what the slot gave before. */
    private static UUID gearId(String slot, Attribute attribute) {
        return UUID.nameUUIDFromBytes(("gear:" + slot + ":" + ForgeRegistries.ATTRIBUTES.getKey(attribute)).getBytes());
    }

    private static <T> T lookup(ForgeRegistry<T> registry, String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        T value = key == null ? null : registry.getValue(key);
        if (value == null) throw new IllegalArgumentException("nothing registered as " + id);
        return value;
    }

    private static String option(List<String> options, String name, String fallback) {
        int index = options.indexOf(name);
        return index < 0 ? fallback : options.get(index + 1);
    }

    /** The classes in the jar or directory that holds META-INF/mods.toml, not initialised. */
    private static List<Class<?>> classesBeside(URL modsToml) throws Exception {
        URI uri = modsToml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Main.class.getClassLoader()));
            }
        }
        return classes;
    }
}
