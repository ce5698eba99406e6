// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.BiomeDecoratorGroups (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

/**
 * Each constant comes from the same no-argument constructor, unlike Minecraft, where each holds
 * the blocks and shape of its own tree or mushroom.
 */
public class BiomeDecoratorGroups {
    public static final WorldGenFeatureTreeConfiguration NORMAL_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration ACACIA_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration SPRUCE_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration PINE_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration JUNGLE_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration FANCY_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration JUNGLE_TREE_NOVINE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration JUNGLE_BUSH = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration DARK_OAK_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration MEGA_PINE_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration MEGA_JUNGLE_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration BIRCH_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration TALL_BIRCH_TREE_BEES_0002 = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration SWAMP_TREE = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration HUGE_RED_MUSHROOM = new WorldGenFeatureTreeConfiguration();
    public static final WorldGenFeatureTreeConfiguration HUGE_BROWN_MUSHROOM = new WorldGenFeatureTreeConfiguration();
}
