// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.WorldGenFeatureTreeConfiguration (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class WorldGenFeatureTreeConfiguration implements WorldGenFeatureConfiguration {
    /** Whether the tree is placed at the given height instead of on the surface. */
    public boolean e;
    /** Maximum water depth the tree may stand in. */
    public int i;
    /** Heightmap the ground height is taken from. */
    public HeightMap.Type l;
}
