// Stand-in for CraftBukkit v1_17_R1's CraftChunk: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.world.level.chunk.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {

    public abstract Chunk getHandle();
}
