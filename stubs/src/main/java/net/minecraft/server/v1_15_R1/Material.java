// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Material (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public enum Material {
    AIR, GRASS, LEAVES, WOOD, WATER, LAVA, PLANT, REPLACEABLE_PLANT, REPLACEABLE_WATER_PLANT
}
