// Stand-in for Minecraft's net.minecraft.world.level.World (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundCategory;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.IChunkProvider;
import net.minecraft.world.phys.MovingObjectPositionBlock;

/**
 * The CraftWorld field is never assigned here, so it stays null, while a real world's is set when
 * created.
 */
public class World {
    /** The CraftBukkit world, as in CraftBukkit's World; ProtocolLib looks this field up by its type. */
    private org.bukkit.craftbukkit.v1_20_R3.CraftWorld world;
    public RandomSource z;
    public IBlockData a_(BlockPosition pos) {
        return null;
    }
    public TileEntity c_(BlockPosition pos) {
        return null;
    }
    public boolean a(BlockPosition from, BlockPosition to) {
        return false;
    }
    public MovingObjectPositionBlock a(RayTrace rayTrace) {
        return null;
    }
    public boolean r(BlockPosition pos) {
        return false;
    }
    public Chunk x(BlockPosition pos) {
        return null;
    }
    public IChunkProvider J() {
        return null;
    }
    public IChunkProvider I() {
        return null;
    }
    public IChunkProvider L() {
        return null;
    }
    public void a(EntityHuman except, double x, double y, double z, Holder<SoundEffect> sound, SoundCategory category, float volume, float pitch, long seed) {
    }
}
