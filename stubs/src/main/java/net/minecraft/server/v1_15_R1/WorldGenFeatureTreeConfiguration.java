// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.WorldGenFeatureTreeConfiguration (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class WorldGenFeatureTreeConfiguration implements WorldGenFeatureConfiguration {
    /** Maximum water depth the tree may stand in. */
    public int p;
    /** Whether the tree is placed at the given height instead of on the surface. */
    public boolean q;
}
