// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.WorldGenFeatureConfigured (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class WorldGenFeatureConfigured {
    public final WorldGenerator e;
    public final WorldGenFeatureConfiguration f;

    public WorldGenFeatureConfigured(WorldGenerator e, WorldGenFeatureConfiguration f) {
        this.e = e;
        this.f = f;
    }
}
