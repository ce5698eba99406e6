// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Material (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public enum Material {
    AIR, GRASS, LEAVES, WOOD, WATER, LAVA, PLANT, REPLACEABLE_PLANT, REPLACEABLE_WATER_PLANT
}
