// Stand-in for Minecraft's net.minecraft.world.level.chunk.Chunk (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.levelgen.HeightMap$Type;

public class Chunk {
    public IBlockData getType(BlockPosition pos) {
        return null;
    }
    /** A plain state: its block is none, so no tile entity. */
    public IBlockData a_(BlockPosition pos) {
        return new IBlockData();
    }
    public IBlockData setType(BlockPosition pos, IBlockData state, boolean moved, boolean doPlace) {
        return null;
    }
    public IBlockData setBlockState(BlockPosition pos, IBlockData state, boolean moved, boolean doPlace) {
        return null;
    }
    public int a(HeightMap$Type type, int x, int z) {
        return 0;
    }
    public void a(BlockPosition pos, IBlockData state, boolean moved) {
    }
}
