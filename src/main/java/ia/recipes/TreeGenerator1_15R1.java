/*
 * Grows a tree or huge mushroom of a given TreeType at a location on this server version.
 * generateTreeInWorld picks a generator and configuration for the type and finds the ground
 * height. It rejects unsuitable ground, swaps the block under the tree for grass while the
 * generator runs, and then puts the old block back. The BlockSetter overload wraps that call in
 * the world's block-state capture and replays each captured block through the setter. The Object
 * overload runs it on a supplied world server without capture.
 */
package ia.recipes;

import java.util.Random;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.BiomeDecoratorGroups;
import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.Blocks;
import net.minecraft.server.v1_15_R1.Chunk;
import net.minecraft.server.v1_15_R1.HeightMap;
import net.minecraft.server.v1_15_R1.IBlockData;
import net.minecraft.server.v1_15_R1.Material;
import net.minecraft.server.v1_15_R1.WorldGenFeatureConfiguration;
import net.minecraft.server.v1_15_R1.WorldGenFeatureTreeConfiguration;
import net.minecraft.server.v1_15_R1.WorldGenerator;
import net.minecraft.server.v1_15_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;

@Deprecated
@NmsImplementation(type = TreeGenerator.class, version = Version.v1_15_R1)
public class TreeGenerator1_15R1 implements TreeGenerator {

    /**
     * One Random is shared by every generation made through this instance, so tree shapes vary
     * between calls.
     */
    Random random = new Random();

    public boolean generateTreeInWorld(Location location, WorldServer worldServer, TreeType treeType, boolean updatePhysics) {
        WorldGenerator worldGenerator;
        Object object2;
        BlockPosition blockposition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        // Types not listed fall to default, which uses NORMAL_TREE with the NORMAL_TREE
        // configuration. Several types share the NORMAL_TREE generator and differ only in the
        // configuration passed to it.
        switch (treeType) {
            case BIG_TREE: {
                worldGenerator = WorldGenerator.FANCY_TREE;
                object2 = BiomeDecoratorGroups.FANCY_TREE;
                break;
            }
            case BIRCH: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.BIRCH_TREE;
                break;
            }
            case REDWOOD: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.SPRUCE_TREE;
                break;
            }
            case TALL_REDWOOD: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.PINE_TREE;
                break;
            }
            case JUNGLE: {
                worldGenerator = WorldGenerator.MEGA_JUNGLE_TREE;
                object2 = BiomeDecoratorGroups.MEGA_JUNGLE_TREE;
                break;
            }
            case SMALL_JUNGLE: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.JUNGLE_TREE_NOVINE;
                break;
            }
            case COCOA_TREE: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.JUNGLE_TREE;
                break;
            }
            case JUNGLE_BUSH: {
                worldGenerator = WorldGenerator.JUNGLE_GROUND_BUSH;
                object2 = BiomeDecoratorGroups.JUNGLE_BUSH;
                break;
            }
            case RED_MUSHROOM: {
                worldGenerator = WorldGenerator.HUGE_RED_MUSHROOM;
                object2 = BiomeDecoratorGroups.HUGE_RED_MUSHROOM;
                break;
            }
            case BROWN_MUSHROOM: {
                worldGenerator = WorldGenerator.HUGE_BROWN_MUSHROOM;
                object2 = BiomeDecoratorGroups.HUGE_BROWN_MUSHROOM;
                break;
            }
            case SWAMP: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.SWAMP_TREE;
                break;
            }
            case ACACIA: {
                worldGenerator = WorldGenerator.ACACIA_TREE;
                object2 = BiomeDecoratorGroups.ACACIA_TREE;
                break;
            }
            case DARK_OAK: {
                worldGenerator = WorldGenerator.DARK_OAK_TREE;
                object2 = BiomeDecoratorGroups.DARK_OAK_TREE;
                break;
            }
            case MEGA_REDWOOD: {
                worldGenerator = WorldGenerator.MEGA_SPRUCE_TREE;
                object2 = BiomeDecoratorGroups.MEGA_PINE_TREE;
                break;
            }
            case TALL_BIRCH: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.TALL_BIRCH_TREE_BEES_0002;
                break;
            }
            default: {
                worldGenerator = WorldGenerator.NORMAL_TREE;
                object2 = BiomeDecoratorGroups.NORMAL_TREE;
                break;
            }
        }
        WorldGenFeatureTreeConfiguration worldGenFeatureTreeConfiguration = (WorldGenFeatureTreeConfiguration) object2;
        int n2 = 0;
        boolean bl = false;
        // When q is false, the height comes from the heightmaps: n3 is the ocean-floor top and n2
        // the world-surface top. A column whose gap exceeds p is refused; for example, surface 70
        // and floor 64 give a gap of 6, which is refused if p is 5. When q is true, the location's
        // own Y is used instead.
        if (!worldGenFeatureTreeConfiguration.q) {
            int n3 = worldServer.getHighestBlockYAt(HeightMap.Type.OCEAN_FLOOR, blockposition).getY();
            n2 = worldServer.getHighestBlockYAt(HeightMap.Type.WORLD_SURFACE, blockposition).getY();
            if (n2 - n3 > worldGenFeatureTreeConfiguration.p) {
                return false;
            }
        } else {
            n2 = blockposition.getY();
        }
        // A height of 0 is refused, which on the q path also rejects a location at Y 0. The ground
        // block is then read one below, at n2 - 1.
        if (n2 == 0) {
            return false;
        }
        BlockPosition groundPosition = new BlockPosition(location.getBlockX(), n2 - 1, location.getBlockZ());
        // Block coordinates shift right by 4 to give chunk coordinates, so X 37 lands in chunk 2
        // and X -1 in chunk -1.
        Chunk nmsChunk = worldServer.getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        Material nmsMaterial = nmsChunk.getType(new BlockPosition(location.getBlockX(), n2 - 1, location.getBlockZ())).getMaterial();
        // Leaves, air, wood, water, lava and plant materials under the spot reject it before
        // anything in the world is changed.
        if (nmsMaterial == Material.LEAVES || nmsMaterial == Material.AIR || nmsMaterial == Material.WOOD || nmsMaterial == Material.WATER || nmsMaterial == Material.LAVA || nmsMaterial == Material.PLANT || nmsMaterial == Material.REPLACEABLE_PLANT || nmsMaterial == Material.REPLACEABLE_WATER_PLANT) {
            return false;
        }
        // The old ground block is kept so it can be restored once the generator returns, whatever
        // its result.
        IBlockData previousGround = nmsChunk.getType(groundPosition);
        // Temporarily place grass under the tree while it generates
        nmsChunk.setType(groundPosition, Blocks.GRASS_BLOCK.getBlockData(), false, false);
        bl = worldGenerator.generate(worldServer, worldServer.getChunkProvider().getChunkGenerator(), this.random, blockposition, (WorldGenFeatureConfiguration) object2);
        // Restore block
        nmsChunk.setType(groundPosition, previousGround, false, false);
        return bl;
    }

    @Override
    public boolean generateTree(Location location, TreeType treeType, BlockSetter blockSetter, boolean updatePhysics) {
        // Turning both capture flags on around generation makes the world record the generator's
        // block changes in capturedBlockStates, which are then handed to the block setter.
        WorldServer worldServer = ((CraftWorld) location.getWorld()).getHandle();

        worldServer.captureTreeGeneration = true;
        worldServer.captureBlockStates = true;
        boolean grownTree = generateTreeInWorld(location, worldServer, treeType, updatePhysics);
        // Capture is switched off before the replay, so the replay runs outside capture.
        worldServer.captureBlockStates = false;
        worldServer.captureTreeGeneration = false;
        if (grownTree) {
            for (BlockState blockState : worldServer.capturedBlockStates.values()) {
                blockSetter.setBlockData(blockState.getBlock(), blockState.getBlockData());
            }
        }
        // The captured map is cleared whether or not a tree grew, so a failed attempt leaves no
        // states behind for the next call.
        worldServer.capturedBlockStates.clear();
        return grownTree;
    }

    @Override
    public boolean generateTree(Location location, Object nmsWorldServer, TreeType treeType, boolean updatePhysics) {
        // Runs without touching the capture flags. The Object must be this version's WorldServer,
        // or the cast throws ClassCastException.
        return generateTreeInWorld(location, (WorldServer) nmsWorldServer, treeType, updatePhysics);
    }
}
