package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Block-area helpers for area breaking and placement.
 */
public final class LightUpdater {

    /**
     * Blocks that area breaking never touches.
     */
    public static boolean isIgnored(Material material) {
        return material.isAir() || material == Material.BEDROCK || material == Material.BARRIER || material == Material.WATER || material == Material.LAVA;
    }

    /**
     * Blocks holding data (containers, signs...), skipped when protected blocks are skipped.
     */
    public static boolean isProtected(Block block) {
        return block.getState() instanceof TileState;
    }

    /**
     * All blocks in the box between the two corners, both included.
     */
    public static List<Block> getBlocksBetween(Location from, Location to) {
        List<Block> blocks = new ArrayList<>();
        World world = from.getWorld();
        for (int x = Math.min(from.getBlockX(), to.getBlockX()); x <= Math.max(from.getBlockX(), to.getBlockX()); x++)
            for (int y = Math.min(from.getBlockY(), to.getBlockY()); y <= Math.max(from.getBlockY(), to.getBlockY()); y++)
                for (int z = Math.min(from.getBlockZ(), to.getBlockZ()); z <= Math.max(from.getBlockZ(), to.getBlockZ()); z++)
                    blocks.add(world.getBlockAt(x, y, z));
        return blocks;
    }

    /**
     * An entity of the type standing in the block, or null.
     */
    public static Entity findEntity(Block block, EntityType type) {
        for (Entity entity : block.getChunk().getEntities()) {
            if (entity.getType() == type && entity.getLocation().getBlock().equals(block))
                return entity;
        }
        return null;
    }
}
