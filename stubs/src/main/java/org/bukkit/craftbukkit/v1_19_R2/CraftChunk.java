// Stand-in for CraftBukkit v1_19_R2's CraftChunk: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_19_R2;

import net.minecraft.world.level.chunk.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {

    public abstract Chunk getHandle();
}
