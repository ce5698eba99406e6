package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Protection checks (through simulated Bukkit events, so protection plug-ins can veto) and
 * viewer lookups for blocks.
 */
public final class BlockUtil {

    private static final BlockFace[] FACINGS = {BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST,
            BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST};

    /**
     * Players of the world close enough to see the location (view distance in chunks).
     */
    public static List<Player> getViewers(Location location) {
        return getNearbyPlayers(location, location.getWorld().getViewDistance() * 16);
    }

    public static List<Player> getNearbyPlayers(Location location) {
        return getViewers(location);
    }

    public static List<Player> getNearbyPlayers(Location location, int radius) {
        List<Player> players = new ArrayList<>();
        for (Player player : location.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(location) <= (double) radius * radius)
                players.add(player);
        }
        return players;
    }

    /**
     * Fires a simulated place event; false if another plug-in cancels it.
     */
    public static boolean canBuild(Block block, Player player) {
        return EventUtils.fireEvent(new SimBlockPlaceEvent(block, block.getState(), block, player.getInventory().getItemInMainHand(), player, true));
    }

    /**
     * Fires a simulated break event; false if another plug-in cancels it.
     */
    public static boolean canBreak(Block block, Player player) {
        return EventUtils.fireEvent(new SimBlockBreakEvent(block, player));
    }

    public static boolean canInteractWith(Block block, Player player) {
        return canBreak(block, player);
    }

    /**
     * Adventure mode, or a block outside the world's height range.
     */
    public static boolean isBuildBlocked(Player player, Block block) {
        return player.getGameMode() == GameMode.ADVENTURE || block.getY() < block.getWorld().getMinHeight() || block.getY() >= block.getWorld().getMaxHeight();
    }

    /**
     * True if the block is at the player's feet or head.
     */
    public static boolean intersectsPlayer(Player player, Block block) {
        Block feet = player.getLocation().getBlock();
        return block.equals(feet) || block.equals(feet.getRelative(BlockFace.UP));
    }

    public static boolean isLoaded(World world, Block block) {
        return world.isChunkLoaded(block.getX() >> 4, block.getZ() >> 4);
    }

    public static boolean hasCustomBlocks(Chunk chunk) {
        return ItemManager.isInCustomRegion(chunk.getBlock(0, 0, 0).getLocation());
    }

    /**
     * Resends the neighbours of a custom block placed by hand, which the client may have changed.
     */
    public static void afterCustomPlace(Block placed, Player player, Block clicked, ItemStack item) {
        FakeBlockSender.sendNeighborBlocks(List.of(placed, clicked), placed);
    }

    /**
     * The facing of a yaw, in 8 directions (4 if !diagonal).
     */
    public static BlockFace getFacing(float yaw, boolean diagonal) {
        return diagonal ? FACINGS[Math.round(((yaw % 360 + 360) % 360) / 45f) & 7] : FACINGS[(Math.round(((yaw % 360 + 360) % 360) / 90f) & 3) * 2];
    }

    /**
     * Rounds a yaw to the nearest multiple of 90 (45 if diagonal).
     */
    public static float snapYaw(float yaw, boolean diagonal) {
        float step = diagonal ? 45 : 90;
        return Math.round(yaw / step) * step;
    }
}
