// Stand-in for the Bukkit API's org.bukkit.Material: the constants this plug-in names, with simple real traits.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

/** Flags (S solid block, P non-solid block with item, B block without item, I item), then stack size and durability, or hardness. */
public enum Material implements Keyed {
    AIR(F.B | F.AIR),
    APPLE(F.I),
    ARROW(F.I),
    BARRIER(F.S, -1f),
    BEDROCK(F.S, -1f),
    BEETROOTS(F.B),
    BLACK_CONCRETE(F.S, 1.8f),
    BONE(F.I),
    BONE_BLOCK(F.S, 2f),
    BOW(F.I, 1, 384),
    BREAD(F.I),
    BROWN_MUSHROOM_BLOCK(F.S, 0.2f),
    BUCKET(F.I, 16, 0),
    CARROTS(F.B),
    CHEST(F.S, 2.5f),
    CHORUS_PLANT(F.S, 0.4f),
    CLAY(F.S, 0.6f),
    COAL(F.I),
    COBBLESTONE(F.S, 2f),
    CROSSBOW(F.I, 1, 465),
    DEAD_BUSH(F.P),
    DIAMOND(F.I),
    DIRT(F.S, 0.5f),
    DIAMOND_AXE(F.I, 1, 1561),
    DIAMOND_HOE(F.I, 1, 1561),
    DIAMOND_PICKAXE(F.I, 1, 1561),
    DIAMOND_SHOVEL(F.I, 1, 1561),
    DIAMOND_SWORD(F.I, 1, 1561),
    EMERALD(F.I),
    EMERALD_BLOCK(F.S, 5f),
    ENCHANTED_BOOK(F.I, 1, 0),
    ENDER_CHEST(F.S, 22.5f),
    FEATHER(F.I),
    FERN(F.P),
    FIRE(F.B),
    FIREWORK_ROCKET(F.I),
    FISHING_ROD(F.I, 1, 64),
    FLINT(F.I),
    FLOWER_POT(F.S),
    FURNACE(F.S, 3.5f),
    BLAST_FURNACE(F.S, 3.5f),
    GOLD_INGOT(F.I),
    IRON_INGOT(F.I),
    PAPER(F.I),
    SMOKER(F.S, 3.5f),
    GLASS_BOTTLE(F.I),
    GLOWSTONE(F.S, 0.3f),
    GLOW_LICHEN(F.P),
    GOLDEN_AXE(F.I, 1, 32),
    GOLDEN_HOE(F.I, 1, 32),
    GOLDEN_PICKAXE(F.I, 1, 32),
    GOLDEN_SHOVEL(F.I, 1, 32),
    GOLDEN_SWORD(F.I, 1, 32),
    GOLD_BLOCK(F.S, 3f),
    GRASS(F.P),
    GRASS_BLOCK(F.S, 0.6f),
    HANGING_ROOTS(F.P),
    HAY_BLOCK(F.S, 0.5f),
    IRON_AXE(F.I, 1, 250),
    IRON_BLOCK(F.S, 5f),
    IRON_HOE(F.I, 1, 250),
    IRON_PICKAXE(F.I, 1, 250),
    IRON_SHOVEL(F.I, 1, 250),
    IRON_SWORD(F.I, 1, 250),
    LANTERN(F.S, 3.5f),
    LARGE_FERN(F.P),
    LAVA(F.B, 100f),
    LEATHER_BOOTS(F.I, 1, 65),
    LEATHER_CHESTPLATE(F.I, 1, 80),
    LEATHER_HELMET(F.I, 1, 55),
    LEATHER_HORSE_ARMOR(F.I, 1, 0),
    LEATHER_LEGGINGS(F.I, 1, 75),
    LILAC(F.P),
    LINGERING_POTION(F.I, 1, 0),
    MUSHROOM_STEM(F.S, 0.2f),
    NETHERITE_AXE(F.I, 1, 2031),
    NETHERITE_SWORD(F.I, 1, 2031),
    NETHER_WART(F.P),
    NOTE_BLOCK(F.S, 0.8f),
    OBSERVER(F.S, 3f),
    OBSIDIAN(F.S, 50f),
    PACKED_ICE(F.S, 0.5f),
    PEONY(F.P),
    PITCHER_PLANT(F.P),
    PLAYER_HEAD(F.S, 1f),
    POTATOES(F.B),
    POTION(F.I, 1, 0),
    PUMPKIN(F.S, 1f),
    REDSTONE_LAMP(F.S, 0.3f),
    RED_MUSHROOM_BLOCK(F.S, 0.2f),
    ROSE_BUSH(F.P),
    SEAGRASS(F.P),
    SEA_LANTERN(F.S, 0.3f),
    SHEARS(F.I, 1, 238),
    SHIELD(F.I, 1, 336),
    SHORT_GRASS(F.P),
    SOUL_SAND(F.S, 0.5f),
    SPAWNER(F.S, 5f),
    SPLASH_POTION(F.I, 1, 0),
    STICK(F.I),
    STONE(F.S, 1.5f),
    STONE_AXE(F.I, 1, 131),
    STONE_HOE(F.I, 1, 131),
    STONE_PICKAXE(F.I, 1, 131),
    STONE_SHOVEL(F.I, 1, 131),
    STONE_SWORD(F.I, 1, 131),
    STRING(F.I),
    SUNFLOWER(F.P),
    SWEET_BERRY_BUSH(F.B),
    TALL_GRASS(F.P),
    TRAPPED_CHEST(F.S, 2.5f),
    TRIPWIRE(F.B),
    TRIPWIRE_HOOK(F.P),
    VINE(F.P),
    WATER(F.B, 100f),
    WATER_BUCKET(F.I, 1, 0),
    WHEAT(F.P),
    WOODEN_AXE(F.I, 1, 59),
    WOODEN_HOE(F.I, 1, 59),
    WOODEN_PICKAXE(F.I, 1, 59),
    WOODEN_SHOVEL(F.I, 1, 59),
    WOODEN_SWORD(F.I, 1, 59),
    WRITABLE_BOOK(F.I, 1, 0),
    ACACIA_LEAVES(F.S, 0.2f),
    ACACIA_LOG(F.S, 2f),
    BIRCH_LEAVES(F.S, 0.2f),
    BIRCH_LOG(F.S, 2f),
    CRIMSON_STEM(F.S, 2f),
    DARK_OAK_LEAVES(F.S, 0.2f),
    DARK_OAK_LOG(F.S, 2f),
    EGG(F.I, 16, 0),
    ENDER_PEARL(F.I, 16, 0),
    EXPERIENCE_BOTTLE(F.I),
    JUNGLE_LEAVES(F.S, 0.2f),
    JUNGLE_LOG(F.S, 2f),
    NETHERITE_HOE(F.I, 1, 2031),
    NETHERITE_PICKAXE(F.I, 1, 2031),
    NETHERITE_SHOVEL(F.I, 1, 2031),
    NETHER_WART_BLOCK(F.S, 1f),
    OAK_LEAVES(F.S, 0.2f),
    OAK_LOG(F.S, 2f),
    SNOWBALL(F.I, 16, 0),
    SPRUCE_LEAVES(F.S, 0.2f),
    SPRUCE_LOG(F.S, 2f),
    TRIDENT(F.I, 1, 250),
    WARPED_STEM(F.S, 2f),
    WARPED_WART_BLOCK(F.S, 1f),
    WRITTEN_BOOK(F.I, 16, 0);

    private static final class F {
        static final int B = 1, ITEM = 2, SOLID = 4, AIR = 8, I = ITEM, P = B | ITEM, S = P | SOLID;
    }

    private final int flags;
    private final float hardness;
    private final int maxStack;
    private final short durability;
    private final NamespacedKey key;

    Material(int flags) {
        this(flags, 64, 0, 0);
    }

    Material(int flags, float hardness) {
        this(flags, 64, 0, hardness);
    }

    Material(int flags, int maxStack, int durability) {
        this(flags, maxStack, durability, 0);
    }

    Material(int flags, int maxStack, int durability, float hardness) {
        this.flags = flags;
        // Items keep the default 0, and getHardness returns it for them; Bukkit's getHardness
        // throws IllegalArgumentException for a material that is not a block.
        this.hardness = hardness;
        this.maxStack = maxStack;
        this.durability = (short) durability;
        this.key = NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public boolean isBlock() { return (flags & F.B) != 0; }
    public boolean isItem() { return (flags & F.ITEM) != 0; }
    public boolean isSolid() { return (flags & F.SOLID) != 0; }
    public boolean isAir() { return (flags & F.AIR) != 0; }
    public int getMaxStackSize() { return maxStack; }
    public short getMaxDurability() { return durability; }

    /** How long the block takes to break (0 breaks at once, -1 never); 0 for items. */
    public float getHardness() { return hardness; }

    @Override
    public NamespacedKey getKey() { return key; }

    public BlockData createBlockData() { return Bukkit.createBlockData(this); }

    /** The constant of exactly this name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lenient lookup: drops a "minecraft:" prefix, ignores case, spaces become underscores. */
    public static Material matchMaterial(String name) {
        String n = name.startsWith("minecraft:") ? name.substring(10) : name;
        // Bukkit also strips the remaining non-word characters, so "stone!" gives STONE there but
        // null here.
        return getMaterial(n.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_"));
    }
}
