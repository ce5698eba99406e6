// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.WorldGenerator (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.Random;

public class WorldGenerator {
    /** Growing a feature needs a live world, so nothing is generated here. */
    public boolean generate(World world, ChunkGenerator generator, Random random, BlockPosition position, WorldGenFeatureConfiguration configuration) {
        return false;
    }
}
