package com.github.MellaRex.mage_tank_balancer.util;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Utilidades para interactuar con atributos de manera segura sobre entidades vivas.
 *
 * <h2>Panoramica</h2>
 * <p>Esta clase agrupa constantes de IDs de atributos y helpers para aplicar, actualizar o remover
 * {@link AttributeModifier} identificados por UUID.
 *
 * <h2>Tipos de Atributos en Esta Clase</h2>
 * <ul>
 *   <li>Atributos de AttributesLib, Iron's Spellbooks y Traveloptics, accesibles por ResourceLocation.</li>
 *   <li>Atributos vanilla de {@link Attributes} en {@link #PHYS}.</li>
 * </ul>
 *
 * <h2>Flujo de Trabajo</h2>
 * <p><b>Toggling simple:</b> {@link #toggleModifierByLocation} agrega el modificador si debe aplicarse y no
 * existe, o lo elimina si no debe aplicarse y existe.
 *
 * <p><b>Scaling dinamico:</b> {@link #setScalingModifierByLocation} compara el monto actual contra el esperado;
 * si difieren, reemplaza el modificador.
 *
 * <h2>Operaciones usadas</h2>
 * <ul>
 *   <li>{@link AttributeInstance#m_22125_(AttributeModifier)} para agregar el modificador.</li>
 *   <li>{@link AttributeInstance#m_22111_(UUID)} para verificar existencia previa.</li>
 *   <li>{@link AttributeInstance#m_22120_(UUID)} para eliminar el modificador.</li>
 * </ul>
 */
public final class attribute {

    // -------------------------------------------------------------------------------------------------------------- //
    //                                           IDS DE ATRIBUTOS                                         //
    // -------------------------------------------------------------------------------------------------------------- //

    /** Referencia al campo privado {@code powerAttribute} de {@link SchoolType} para reflection. */
    private static final Field SCHOOL_POWER_ATTRIBUTE_FIELD;

    /* Resuelve el campo por reflection y lo hace accesible. */
    static {
        // If the powerAttribute field is missing, this throws while the class is loading, so every
        // member of this class becomes unusable, not just getSchoolPowerIds.
        try {
            SCHOOL_POWER_ATTRIBUTE_FIELD = SchoolType.class.getDeclaredField("powerAttribute");
            // The field is private in SchoolType, so it must be made accessible before
            // getSchoolPowerIds can read it.
            SCHOOL_POWER_ATTRIBUTE_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /* IDs de atributos custom, registrados por AttributesLib. */
    public static final String ARMOR_PIERCE = "attributeslib:armor_pierce";
    public static final String ARMOR_SHRED = "attributeslib:armor_shred";
    public static final String ARROW_DAMAGE = "attributeslib:arrow_damage";
    public static final String ARROW_VELOCITY = "attributeslib:arrow_velocity";
    public static final String COLD_DAMAGE = "attributeslib:cold_damage";
    public static final String CRIT_CHANCE = "attributeslib:crit_chance";
    public static final String CRIT_DAMAGE = "attributeslib:crit_damage";
    public static final String CURRENT_HP_DAMAGE = "attributeslib:current_hp_damage";
    public static final String DODGE_CHANCE = "attributeslib:dodge_chance";
    public static final String DRAW_SPEED = "attributeslib:draw_speed";
    public static final String EXPERIENCE_GAINED = "attributeslib:experience_gained";
    public static final String FIRE_DAMAGE = "attributeslib:fire_damage";
    public static final String GHOST_HEALTH = "attributeslib:ghost_health";
    public static final String HEALING_RECEIVED = "attributeslib:healing_received";
    public static final String LIFE_STEAL = "attributeslib:life_steal";
    public static final String MINING_SPEED = "attributeslib:mining_speed";
    public static final String OVERHEAL = "attributeslib:overheal";
    public static final String PROT_PIERCE = "attributeslib:prot_pierce";
    public static final String PROT_SHRED = "attributeslib:prot_shred";

    public static final String ELYTRA_FLIGHT = "attributeslib:elytra_flight";
    public static final String CREATIVE_FLIGHT = "attributeslib:creative_flight";

    public static final String MAX_MANA = "irons_spellbooks:max_mana";
    public static final String MANA_REGEN = "irons_spellbooks:mana_regen";
    public static final String COOLDOWN_REDUCTION = "irons_spellbooks:cooldown_reduction";
    public static final String SPELL_POWER = "irons_spellbooks:spell_power";
    public static final String SPELL_RESIST = "irons_spellbooks:spell_resist";
    public static final String CAST_TIME_REDUCTION = "irons_spellbooks:cast_time_reduction";
    public static final String SUMMON_DAMAGE = "irons_spellbooks:summon_damage";
    public static final String CASTING_MOVESPEED = "irons_spellbooks:casting_movespeed";

    public static final String FIRE_SPELL_POWER = "irons_spellbooks:fire_spell_power";
    public static final String ICE_SPELL_POWER = "irons_spellbooks:ice_spell_power";
    public static final String LIGHTNING_SPELL_POWER = "irons_spellbooks:lightning_spell_power";
    public static final String HOLY_SPELL_POWER = "irons_spellbooks:holy_spell_power";
    public static final String ENDER_SPELL_POWER = "irons_spellbooks:ender_spell_power";
    public static final String BLOOD_SPELL_POWER = "irons_spellbooks:blood_spell_power";
    public static final String EVOCATION_SPELL_POWER = "irons_spellbooks:evocation_spell_power";
    public static final String NATURE_SPELL_POWER = "irons_spellbooks:nature_spell_power";
    public static final String ELDRITCH_SPELL_POWER = "irons_spellbooks:eldritch_spell_power";

    public static final String FIRE_MAGIC_RESIST = "irons_spellbooks:fire_magic_resist";
    public static final String ICE_MAGIC_RESIST = "irons_spellbooks:ice_magic_resist";
    public static final String LIGHTNING_MAGIC_RESIST = "irons_spellbooks:lightning_magic_resist";
    public static final String HOLY_MAGIC_RESIST = "irons_spellbooks:holy_magic_resist";
    public static final String ENDER_MAGIC_RESIST = "irons_spellbooks:ender_magic_resist";
    public static final String BLOOD_MAGIC_RESIST = "irons_spellbooks:blood_magic_resist";
    public static final String EVOCATION_MAGIC_RESIST = "irons_spellbooks:evocation_magic_resist";
    public static final String NATURE_MAGIC_RESIST = "irons_spellbooks:nature_magic_resist";
    public static final String ELDRITCH_MAGIC_RESIST = "irons_spellbooks:eldritch_magic_resist";

    /**
     * These IDs belong to another mod; when it is not installed, getAttribute returns null and the
     * ByLocation helpers do nothing.
     */
    public static final String AQUA_SPELL_POWER = "traveloptics:aqua_spell_power";
    public static final String AQUA_MAGIC_RESIST = "traveloptics:aqua_magic_resist";

    /**
     * Convierte una ResourceLocation en un {@link Attribute} si existe.
     *
     * @param resourceLocation La ubicacion del atributo (ej: "attributeslib:cold_damage")
     * @return El atributo, o {@code null} si la ubicacion es invalida o el atributo no esta registrado
     */
    @Nullable
    public static Attribute getAttribute(final String resourceLocation) {
        // A string that cannot be parsed gives null here instead of throwing, so a bad ID follows
        // the same path as an unregistered one.
        ResourceLocation rl = ResourceLocation.m_135820_(resourceLocation);
        if (rl == null) return null;
        // This also gives null when the ID parses but no attribute is registered under it.
        return ForgeRegistries.ATTRIBUTES.getValue(rl);
    }

    /**
     * Crea o remueve un {@link AttributeModifier} segun el valor de {@code shouldApply}.
     *
     * <p>El helper revisa el estado del UUID para decidir si crear o borrar. No muta nada si el estado
     * ya es consistente. Pensado para modificadores fijos que solo se activan/desactivan.
     *
     * @param entity Entidad objetivo
     * @param attr Atributo a mutar
     * @param id UUID fijo del modificador (debe ser constante para evitar conflictos)
     * @param name Nombre descriptivo del modificador
     * @param amount Valor del modificador
     * @param op Operacion matematica
     * @param shouldApply Si {@code true}, el modificador debe existir; si {@code false}, se debe remover
     */
    public static void toggleModifier(final LivingEntity entity,
                                       final Attribute attr,
                                       final UUID id,
                                       final String name,
                                       final double amount,
                                       final AttributeModifier.Operation op,
                                       final boolean shouldApply) {
        AttributeInstance instance = entity.m_21051_(attr);
        // An entity that does not carry this attribute is left untouched, and the call is a silent
        // no-op.
        if (instance == null) return;

        AttributeModifier existing = instance.m_22111_(id);
        // Presence is decided only by UUID, so a modifier with the same UUID counts as applied
        // whatever its amount or operation.
        boolean isApplied = existing != null;

        // An existing modifier is never updated here, so changing amount or op for the same UUID
        // has no effect until the modifier is removed. Use setScalingModifier for values that
        // change.
        if (shouldApply && !isApplied) {
            instance.m_22125_(new AttributeModifier(id, name, amount, op));
        } else if (!shouldApply && isApplied) {
            // Removal is keyed by UUID alone; the name, amount and op arguments are ignored on
            // this path.
            instance.m_22120_(id);
        }
    }

    /**
     * Aplica o actualiza un {@link AttributeModifier} de manera idempotente.
     *
     * <p>Este helper compara el valor actual del modificador existente contra {@code amount};
     * solo reemplaza el modificador si los valores difieren. Esto evita reaplicar el mismo modificador
     * cuando se llama varias veces seguidas con el mismo monto.
     *
     * @param entity Entidad objetivo
     * @param attr Atributo a mutar
     * @param id UUID del modificador
     * @param name Nombre descriptivo
     * @param amount Valor del modificador
     * @param op Operacion matematica
     * @param shouldApply Si {@code true}, aplica el modificador si no existe o su valor difiere;
     *                    si {@code false}, lo remueve si existe
     */
    public static void setScalingModifier(final LivingEntity entity,
                                           final Attribute attr,
                                           final UUID id,
                                           final String name,
                                           final double amount,
                                           final AttributeModifier.Operation op,
                                           final boolean shouldApply) {
        AttributeInstance instance = entity.m_21051_(attr);
        if (instance == null) return;

        AttributeModifier existing = instance.m_22111_(id);

        // When removing, amount and op are not checked, so any modifier with this UUID is removed.
        if (!shouldApply) {
            if (existing != null) {
                instance.m_22120_(id);
            }
            return;
        }

        // Si ya existe y el monto es igual, no hace nada (idempotencia)
        if (existing != null && existing.m_22218_() == amount) return;

        // Si existe pero el monto es diferente, remueve y reaplica
        if (existing != null) instance.m_22120_(id);

        // After this line exactly one modifier with this UUID exists, carrying the given name,
        // amount and op.
        instance.m_22125_(new AttributeModifier(id, name, amount, op));
    }

    /**
     * Version string-based de {@link #toggleModifier}. Convierte internamente la ubicacion en Attribute;
     * si el atributo no esta registrado, no hace nada.
     */
    public static void toggleModifierByLocation(final LivingEntity entity,
                                                  final String resourceLocation,
                                                  final UUID id,
                                                  final String name,
                                                  final double amount,
                                                  final AttributeModifier.Operation op,
                                                  final boolean shouldApply) {
        Attribute attr = getAttribute(resourceLocation);
        // An ID that is invalid or unregistered makes the call do nothing, with no error.
        if (attr == null) return;
        toggleModifier(entity, attr, id, name, amount, op, shouldApply);
    }

    /**
     * Version string-based de {@link #setScalingModifier}. Convierte internamente la ubicacion en Attribute;
     * si el atributo no esta registrado, no hace nada.
     */
    public static void setScalingModifierByLocation(final LivingEntity entity,
                                                     final String resourceLocation,
                                                     final UUID id,
                                                     final String name,
                                                     final double amount,
                                                     final AttributeModifier.Operation op,
                                                     final boolean shouldApply) {
        Attribute attr = getAttribute(resourceLocation);
        // An ID that is invalid or unregistered makes the call do nothing, with no error.
        if (attr == null) return;
        setScalingModifier(entity, attr, id, name, amount, op, shouldApply);
    }

    /**
     * Devuelve los IDs de los atributos de poder de escuela descubiertos en tiempo de ejecucion.
     *
     * <p>El metodo recorre el {@link SchoolRegistry} de Iron's Spellbooks y usa reflection para leer
     * el atributo de poder por escuela. Las escuelas sin atributo o sin ID registrado se omiten.</p>
     *
     * @return IDs (ResourceLocation en string) de cada poder de escuela disponible en el registro actual.
     */
    public static List<String> getSchoolPowerIds() {
        // The result follows the registry's iteration order and can be empty if no school yields a
        // registered attribute.
        List<String> ids = new ArrayList<>();
        // This reads the live registry each time, so it must be called after registries are
        // populated. Schools added by other mods are included.
        for (SchoolType school : SchoolRegistry.REGISTRY.get().getValues()) {
            try {
                @SuppressWarnings("unchecked")
                Supplier<Attribute> supplier = (Supplier<Attribute>) SCHOOL_POWER_ATTRIBUTE_FIELD.get(school);
                Attribute attribute = supplier.get();
                // A school whose supplier gives null is skipped.
                if (attribute == null) continue;
                ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
                // An attribute with no registry key is left out, so the list can be shorter than
                // the number of schools.
                if (id != null) ids.add(id.toString());
            } catch (IllegalAccessException ignored) {}
        }
        // This list is computed at runtime, so it can differ from the fixed SCHOOL_POWER_IDS
        // array, which also lists IDs of mods that may be absent.
        return ids;
    }

    /**
     * IDs fijos de atributos de poder de escuelas.
     */
    public static final String[] SCHOOL_POWER_IDS    = {FIRE_SPELL_POWER, ICE_SPELL_POWER, LIGHTNING_SPELL_POWER, HOLY_SPELL_POWER, ENDER_SPELL_POWER,
                                                        BLOOD_SPELL_POWER, EVOCATION_SPELL_POWER, NATURE_SPELL_POWER, ELDRITCH_SPELL_POWER, AQUA_SPELL_POWER};
    /**
     * IDs de bonificadores de Casting de Iron's Spellbooks.
     */
    public static final String[] CDCASTING           = {COOLDOWN_REDUCTION, CAST_TIME_REDUCTION, CASTING_MOVESPEED };

    /**
     * Atributos vanilla fisicos.
     */
    public static final Attribute[] PHYS = {Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22283_, Attributes.f_22279_};

    /**
     * Constructor privado para evitar instanciacion. Todos los helpers son estaticos.
     */
    private attribute() {
    }
}
