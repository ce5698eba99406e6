// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.BiomeDecoratorGroups (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class BiomeDecoratorGroups {
    public static final WorldGenFeatureConfigured OAK = tree();
    public static final WorldGenFeatureConfigured FANCY_OAK = tree();
    public static final WorldGenFeatureConfigured SPRUCE = tree();
    public static final WorldGenFeatureConfigured PINE = tree();
    public static final WorldGenFeatureConfigured BIRCH = tree();
    public static final WorldGenFeatureConfigured SUPER_BIRCH_BEES_0002 = tree();
    public static final WorldGenFeatureConfigured JUNGLE_TREE = tree();
    public static final WorldGenFeatureConfigured JUNGLE_TREE_NO_VINE = tree();
    public static final WorldGenFeatureConfigured MEGA_JUNGLE_TREE = tree();
    public static final WorldGenFeatureConfigured JUNGLE_BUSH = tree();
    public static final WorldGenFeatureConfigured ACACIA = tree();
    public static final WorldGenFeatureConfigured DARK_OAK = tree();
    public static final WorldGenFeatureConfigured MEGA_PINE = tree();
    public static final WorldGenFeatureConfigured SWAMP_TREE = tree();
    public static final WorldGenFeatureConfigured HUGE_RED_MUSHROOM = tree();
    public static final WorldGenFeatureConfigured HUGE_BROWN_MUSHROOM = tree();
    public static final WorldGenFeatureConfigured CRIMSON_FUNGI = tree();
    public static final WorldGenFeatureConfigured WARPED_FUNGI = tree();

    /**
     * Every constant gets the same kind of empty generator and tree configuration, even the
     * mushrooms and fungi, which the server builds from their own feature types and
     * configurations.
     */
    private static WorldGenFeatureConfigured tree() {
        return new WorldGenFeatureConfigured(new WorldGenerator(), new WorldGenFeatureTreeConfiguration());
    }
}
