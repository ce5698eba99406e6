/*
 * Grows a tree, huge mushroom or nether fungus of a given TreeType on this server version.
 * generateTreeInWorld picks one configured feature for the type, works out the ground height and
 * rejects unsuitable ground. It places grass under the spot during generation and restores the old
 * block afterwards. The BlockSetter overload runs it under the world's block-state capture and
 * feeds each captured block to the setter. The Object overload calls it directly on a supplied
 * world server.
 */
package ia.recipes;

import java.util.Random;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.BiomeDecoratorGroups;
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.Blocks;
import net.minecraft.server.v1_16_R3.Chunk;
import net.minecraft.server.v1_16_R3.HeightMap;
import net.minecraft.server.v1_16_R3.IBlockData;
import net.minecraft.server.v1_16_R3.Material;
import net.minecraft.server.v1_16_R3.WorldGenFeatureConfigured;
import net.minecraft.server.v1_16_R3.WorldGenFeatureTreeConfiguration;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;

@Deprecated
@NmsImplementation(type = TreeGenerator.class, version = Version.v1_16_R3)
public class TreeGenerator1_16R3 implements TreeGenerator {

    /**
     * Shared Random for all generations made through this instance.
     */
    Random random = new Random();

    public boolean generateTreeInWorld(Location location, WorldServer worldServer, TreeType treeType, boolean updatePhysics) {
        WorldGenFeatureConfigured worldGenFeatureConfigured;

        BlockPosition blockPosition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        // The default label is listed first but still only matches types with no case of their
        // own, giving OAK. The two fungus types are handled here as well.
        switch (treeType) {
			default:
                worldGenFeatureConfigured = BiomeDecoratorGroups.OAK;
				break;
			case BIG_TREE:
                worldGenFeatureConfigured = BiomeDecoratorGroups.FANCY_OAK;
				break;
			case REDWOOD:
                worldGenFeatureConfigured = BiomeDecoratorGroups.SPRUCE;
				break;
			case TALL_REDWOOD:
                worldGenFeatureConfigured = BiomeDecoratorGroups.PINE;
				break;
			case BIRCH:
                worldGenFeatureConfigured = BiomeDecoratorGroups.BIRCH;
				break;
			case JUNGLE:
                worldGenFeatureConfigured = BiomeDecoratorGroups.MEGA_JUNGLE_TREE;
				break;
			case SMALL_JUNGLE:
                worldGenFeatureConfigured = BiomeDecoratorGroups.JUNGLE_TREE_NO_VINE;
				break;
			case JUNGLE_BUSH:
                worldGenFeatureConfigured = BiomeDecoratorGroups.JUNGLE_BUSH;
				break;
			case RED_MUSHROOM:
                worldGenFeatureConfigured = BiomeDecoratorGroups.HUGE_RED_MUSHROOM;
				break;
			case BROWN_MUSHROOM:
                worldGenFeatureConfigured = BiomeDecoratorGroups.HUGE_BROWN_MUSHROOM;
				break;
			case SWAMP:
                worldGenFeatureConfigured = BiomeDecoratorGroups.SWAMP_TREE;
				break;
			case ACACIA:
                worldGenFeatureConfigured = BiomeDecoratorGroups.ACACIA;
				break;
			case DARK_OAK:
                worldGenFeatureConfigured = BiomeDecoratorGroups.DARK_OAK;
				break;
			case MEGA_REDWOOD:
                worldGenFeatureConfigured = BiomeDecoratorGroups.MEGA_PINE;
				break;
			case TALL_BIRCH:
                worldGenFeatureConfigured = BiomeDecoratorGroups.SUPER_BIRCH_BEES_0002;
				break;
			case COCOA_TREE:
                worldGenFeatureConfigured = BiomeDecoratorGroups.JUNGLE_TREE;
				break;
			case CRIMSON_FUNGUS:
                worldGenFeatureConfigured = BiomeDecoratorGroups.CRIMSON_FUNGI;
				break;
			case WARPED_FUNGUS:
                worldGenFeatureConfigured = BiomeDecoratorGroups.WARPED_FUNGI;
		}

        // The chosen feature's f value is cast to a tree configuration, and the same f is later
        // passed to the generator.
        WorldGenFeatureTreeConfiguration configuration = (WorldGenFeatureTreeConfiguration) worldGenFeatureConfigured.f;

        int y;
        // When e is false, the column is checked with both heightmaps as below; when e is true,
        // the location's Y is taken as is.
        if (!configuration.e) {
            int oceanFloor = worldServer.getHighestBlockYAt(HeightMap.Type.OCEAN_FLOOR, blockPosition).getY();
            int worldFloor = worldServer.getHighestBlockYAt(HeightMap.Type.WORLD_SURFACE, blockPosition).getY();

            // A column whose world-surface top exceeds its ocean-floor top by more than i is
            // refused; for example, 70 against 64 is a gap of 6.
            if (worldFloor - oceanFloor > configuration.i) {
                return false;
            }

            // The heightmap type in l picks y. The two values already read are reused for
            // OCEAN_FLOOR and WORLD_SURFACE, and any other type costs a third lookup.
            if (configuration.l == HeightMap.Type.OCEAN_FLOOR) {
                y = oceanFloor;
            } else {
                if (configuration.l == HeightMap.Type.WORLD_SURFACE) {
                    y = worldFloor;
                } else {
                    y = worldServer.getHighestBlockYAt(configuration.l, blockPosition).getY();
                }
            }
        } else {
            y = blockPosition.getY();
        }

        // A y of 0 is refused before the ground block at y - 1 is read. X and Z shift right by 4
        // to name the chunk, so X 37 is in chunk 2.
        if (y == 0) return false;
        BlockPosition groundPosition = new BlockPosition(location.getBlockX(), y - 1, location.getBlockZ());
        Chunk chunk = worldServer.getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        Material material = chunk.getType(new BlockPosition(location.getBlockX(), y - 1, location.getBlockZ())).getMaterial();
        // Ground that is leaves, air, wood, fluid or plant rejects the spot before the world is
        // changed.
        if (material == Material.LEAVES
                || material == Material.AIR
                || material == Material.WOOD
                || material == Material.WATER
                || material == Material.LAVA
                || material == Material.PLANT
                || material == Material.REPLACEABLE_PLANT
                || material == Material.REPLACEABLE_WATER_PLANT) {
            return false;
        }

        // The saved block is put back after generate returns, so the grass is there only while the
        // feature runs.
        IBlockData before = chunk.getType(groundPosition);
        // Temporarily place grass under the tree while it generates.
        chunk.setType(groundPosition, Blocks.GRASS_BLOCK.getBlockData(), false, false);
        boolean success = worldGenFeatureConfigured.e.generate(worldServer, worldServer.getChunkProvider().getChunkGenerator(), this.random, blockPosition, worldGenFeatureConfigured.f);
        chunk.setType(groundPosition, before, false, false);
        return success;
    }

    @Override
    public boolean generateTree(Location location, TreeType treeType, BlockSetter blockSetter, boolean updatePhysics) {
        WorldServer worldServer = ((CraftWorld) location.getWorld()).getHandle();

        // Both capture flags are on only around generation, so the generator's changes land in
        // capturedBlockStates for replay through the block setter.
        worldServer.captureTreeGeneration = true;
        worldServer.captureBlockStates = true;
        boolean grownTree = generateTreeInWorld(location, worldServer, treeType, updatePhysics);
        worldServer.captureBlockStates = false;
        worldServer.captureTreeGeneration = false;
        if (grownTree) {
            for (BlockState blockState : worldServer.capturedBlockStates.values()) {
                blockSetter.setBlockData(blockState.getBlock(), blockState.getBlockData());
            }
        }
        // Cleared on success and failure alike, so no captured states carry into the next call.
        worldServer.capturedBlockStates.clear();
        return grownTree;
    }

    @Override
    public boolean generateTree(Location location, Object nmsWorldServer, TreeType treeType, boolean updatePhysics) {
        // No capture here. nmsWorldServer must be this version's WorldServer, or the cast throws
        // ClassCastException.
        return generateTreeInWorld(location, (WorldServer) nmsWorldServer, treeType, updatePhysics);
    }
}
