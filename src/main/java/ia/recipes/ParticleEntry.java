/*
 * Pairs each constant with a namespaced vanilla particle key and with the Bukkit Particle of the
 * same constant name. A constant given a key uses that key; a constant without one uses its
 * lower-cased name. The Bukkit particle is looked up by Particle.valueOf while the enum
 * initializes, and valueOf throws IllegalArgumentException for a name the server's Particle enum
 * lacks.
 */
package ia.recipes;

import java.util.Locale;

import org.bukkit.Particle;

/**
 * Vanilla particle keys of the 1.20.2+ servers with their Bukkit particle, for versions without the
 * CraftParticle enum. A constant without a key has its lower-case name as key.
 */
public enum ParticleEntry {
    /**
     * A given key replaces the name: EXPLOSION_NORMAL gets "minecraft:poof".
     */
    EXPLOSION_NORMAL("poof"), EXPLOSION_LARGE("explosion"), EXPLOSION_HUGE("explosion_emitter"), FIREWORKS_SPARK("firework"),
    /**
     * A constant without a key falls back to its name: CRIT gets "minecraft:crit".
     */
    WATER_BUBBLE("bubble"), WATER_SPLASH("splash"), WATER_WAKE("fishing"), SUSPENDED("underwater"), CRIT,
    CRIT_MAGIC("enchanted_hit"), SMOKE_NORMAL("smoke"), SMOKE_LARGE("large_smoke"), SPELL("effect"),
    SPELL_INSTANT("instant_effect"), SPELL_MOB("entity_effect"), SPELL_MOB_AMBIENT("ambient_entity_effect"),
    SPELL_WITCH("witch"), DRIP_WATER("dripping_water"), DRIP_LAVA("dripping_lava"), VILLAGER_ANGRY("angry_villager"),
    VILLAGER_HAPPY("happy_villager"), TOWN_AURA("mycelium"), NOTE, PORTAL, ENCHANTMENT_TABLE("enchant"), FLAME, LAVA,
    CLOUD, REDSTONE("dust"), SNOWBALL("item_snowball"), SLIME("item_slime"), HEART, ITEM_CRACK("item"),
    BLOCK_CRACK("block"), WATER_DROP("rain"), MOB_APPEARANCE("elder_guardian"), DRAGON_BREATH, END_ROD,
    DAMAGE_INDICATOR, SWEEP_ATTACK, FALLING_DUST, TOTEM("totem_of_undying"), SPIT, SQUID_INK, BUBBLE_POP, CURRENT_DOWN,
    BUBBLE_COLUMN_UP, NAUTILUS, DOLPHIN, SNEEZE, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, COMPOSTER, FLASH,
    FALLING_LAVA, LANDING_LAVA, FALLING_WATER, DRIPPING_HONEY, FALLING_HONEY, LANDING_HONEY, FALLING_NECTAR,
    SOUL_FIRE_FLAME, ASH, CRIMSON_SPORE, WARPED_SPORE, SOUL, DRIPPING_OBSIDIAN_TEAR, FALLING_OBSIDIAN_TEAR,
    LANDING_OBSIDIAN_TEAR, REVERSE_PORTAL, WHITE_ASH, DUST_COLOR_TRANSITION, VIBRATION, FALLING_SPORE_BLOSSOM,
    SPORE_BLOSSOM_AIR, SMALL_FLAME, SNOWFLAKE, DRIPPING_DRIPSTONE_LAVA, FALLING_DRIPSTONE_LAVA, DRIPPING_DRIPSTONE_WATER,
    FALLING_DRIPSTONE_WATER, GLOW_SQUID_INK, GLOW, WAX_ON, WAX_OFF, ELECTRIC_SPARK, SCRAPE, SONIC_BOOM, SCULK_SOUL,
    SCULK_CHARGE, SCULK_CHARGE_POP, SHRIEK, CHERRY_LEAVES, EGG_CRACK, BLOCK_MARKER;

    /** Namespaced key, e.g. "minecraft:poof". */
    final String minecraftKey;
    /**
     * This initializer runs for each constant as the enum class loads.
     */
    final Particle bukkit = Particle.valueOf(name());

    ParticleEntry() {
        // Passing null chooses the lower-cased-name key in the other constructor.
        this(null);
    }

    ParticleEntry(String key) {
        // Locale.ROOT keeps the lower-casing the same under every default locale, so an "I" never
        // becomes a dotless "ı".
        minecraftKey = "minecraft:" + (key == null ? name().toLowerCase(Locale.ROOT) : key);
    }
}
