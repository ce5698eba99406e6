// Stand-in for CraftBukkit v1_19_R3's CraftWorld: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_19_R3;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import org.bukkit.TreeType;
import org.bukkit.World;

public abstract class CraftWorld implements World {

    public abstract WorldServer getHandle();

    public abstract boolean generateTree(WorldServer world, ChunkGenerator generator, BlockPosition pos, RandomSource random, TreeType type);
}
