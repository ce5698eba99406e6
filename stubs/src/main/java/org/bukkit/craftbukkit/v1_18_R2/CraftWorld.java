// Stand-in for CraftBukkit v1_18_R2's CraftWorld: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_18_R2;

import java.util.Random;
import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.level.chunk.ChunkGenerator;
import org.bukkit.TreeType;
import org.bukkit.World;

public abstract class CraftWorld implements World {

    public abstract WorldServer getHandle();

    public abstract boolean generateTree(WorldServer world, ChunkGenerator generator, BlockPosition pos, Random random, TreeType type);
}
