// Stand-in for CraftBukkit v1_16_R3's CraftChunk: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.Chunk;

public abstract class CraftChunk implements org.bukkit.Chunk {

    public abstract Chunk getHandle();
}
