// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
