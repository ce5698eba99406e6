// Stand-in for Minecraft's net.minecraft.world.level.levelgen.HeightMap$Type (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.levelgen;

public enum HeightMap$Type {
    a, b, c, d, e, f
}
