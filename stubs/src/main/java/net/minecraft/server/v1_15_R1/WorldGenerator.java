// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.WorldGenerator (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.Random;

public class WorldGenerator {
    public static final WorldGenerator NORMAL_TREE = new WorldGenerator();
    public static final WorldGenerator ACACIA_TREE = new WorldGenerator();
    public static final WorldGenerator FANCY_TREE = new WorldGenerator();
    public static final WorldGenerator JUNGLE_GROUND_BUSH = new WorldGenerator();
    public static final WorldGenerator DARK_OAK_TREE = new WorldGenerator();
    public static final WorldGenerator MEGA_SPRUCE_TREE = new WorldGenerator();
    public static final WorldGenerator MEGA_JUNGLE_TREE = new WorldGenerator();
    public static final WorldGenerator HUGE_RED_MUSHROOM = new WorldGenerator();
    public static final WorldGenerator HUGE_BROWN_MUSHROOM = new WorldGenerator();

    /** Growing a feature needs a live world, so nothing is generated here. */
    public boolean generate(GeneratorAccess world, ChunkGenerator generator, Random random, BlockPosition position, WorldGenFeatureConfiguration configuration) {
        return false;
    }
}
