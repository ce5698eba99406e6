package ia.recipes;

import com.comphenix.protocol.wrappers.WrappedBlockData;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Utility class which send fake blocks to players
 *
 */
public final class FakeBlockSender {
    /**
     * Resolved once in the constructor, so the adapter must be registered before the first
     * getInstance call.
     */
    private final BlockAdapter adapter;
    final BlockAccess blockAccess = ServiceLocator.getImplementation(BlockAccess.class);
    private static FakeBlockSender instance;
    private static final WrappedBlockData WRAPPED_AIR_DATA = WrappedBlockData.createData(Material.AIR);
    private static final BlockData AIR_BLOCK_DATA = Bukkit.createBlockData(Material.AIR);

    public static final BlockFace[] ADJACENT_FACES = new BlockFace[]{
            BlockFace.DOWN,
            BlockFace.EAST,
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.UP,
            BlockFace.WEST
    };

    FakeBlockSender() {
        // The chunk writer of a version may serve as its adapter too.
        this.adapter = blockAccess instanceof BlockAdapter ? (BlockAdapter) blockAccess : ServiceLocator.getImplementation(BlockAdapter.class);
    }

    public static FakeBlockSender getInstance() {
        // Lazy and unsynchronized, so creation is only reliable when first called from a single
        // thread.
        if (instance == null) {
            instance = new FakeBlockSender();
        }

        return instance;
    }

    public static BlockAdapter getAdapter() {
        return getInstance().adapter;
    }

    /**
     * Send AIR blocks to players at specified blocks
     * Uses multi block updates when supported
     *
     * @param blocks the blocks to send
     */
    public static void sendAirToPlayers(Collection<Block> blocks, Block eventBlock) {
        // Viewers are taken around eventBlock only, so target blocks must be near it to reach the
        // right players.
        List<Player> players = BlockUtil.getViewers(eventBlock.getLocation());

        // From 1.16 R3 onward, air is sent as one batched multi-block update and the server copy
        // is cleared too; on older versions only the viewers' client view changes, and the server
        // blocks stay.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R3)) {
            var airBlock = WRAPPED_AIR_DATA;
            var batch = new MultiBlockUpdate(players);
            var blockAccess = BlockAccess.getAdapter();

            for (var block : blocks) {
                // Hide from the player
                batch.addBlock(block.getLocation().toVector(), airBlock);

                // Hide from the server
                blockAccess.clearBlock(block);
            }
            // Update the fake blocks
            batch.sendBatches();
        } else {
            var airBlock = AIR_BLOCK_DATA;

            for (var block : blocks) {
                var location = block.getLocation();

                for (var player : players)
                    player.sendBlockChange(location, airBlock);
            }
        }
    }

    public static void hideBlock(Block block) {
        BlockAccess.getAdapter().clearBlock(block);
        Location location = block.getLocation();

        for (Player player : BlockUtil.getViewers(location)) {
            player.sendBlockChange(location, AIR_BLOCK_DATA);
        }
    }

    public static void breakBlock(Block block) {
        World world = block.getWorld();
        Location location = block.getLocation();
        Material material = block.getType();
        world.playEffect(location, Effect.STEP_SOUND, material);
        // The false skips physics updates, so neighbours are not notified of the removal.
        block.setType(Material.AIR, false);
    }

    @Deprecated
    public static int getMinBuildHeight(World world) {
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
            return world.getMinHeight();
        } else return 0;
    }

    /**
     * Sends all neighbor blocks of the given blocks to the viewers
     * Avoid running this for every block and run it only once for every cal
     *
     * @param targetBlockEntries the blocks who's neighbor blocks should be sent
     * @param eventBlock         any block that is close to all given targetBlocks
     */
    public static void sendNeighborBlocks(Collection<Block> targetBlockEntries, Block eventBlock) {
        List<Player> players = BlockUtil.getViewers(eventBlock.getLocation());

        // Does nothing before 1.16 R3, since neighbours are only sent as a batch.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R3)) {
            MultiBlockUpdate batch = new MultiBlockUpdate(players);
            // Deduplicates neighbours shared by several targets so each position is sent once; the
            // list lookup grows linearly with the number of blocks sent.
            List<Block> sentBlocks = new ArrayList<>();

            for (Block block : targetBlockEntries) {
                for (BlockFace blockFace : ADJACENT_FACES) {
                    Block adjacent = block.getRelative(blockFace);
                    // Target blocks themselves also get sent when they neighbour another target.
                    if (sentBlocks.contains(adjacent))
                        continue; // Block was already sent, ignore

                    sentBlocks.add(adjacent);

                    // Add block to batch
                    batch.addBlock(adjacent.getLocation().toVector(), WrappedBlockData.createData(adjacent.getBlockData()));
                }
            }

            batch.sendBatches();
        }
    }

    // Particles

    /**
     * Spawn break particles from the block
     *
     * @param block the block to spawn the particles at
     */
    public static void spawnBreakParticles(Block block) {
        spawnBlockParticles(block.getLocation(), block.getBlockData());
    }

    /**
     * Spawn particles of the BlockData
     *
     * @param location The location to spawn the particles at
     * @param data     The BlockData to spawn the particles of
     */
    @SuppressWarnings("deprecation")
    public static void spawnBlockParticles(Location location, BlockData data) {
        location.getWorld().spawnParticle(
                Particle.BLOCK_CRACK,
                location.clone().add(0.5, 0.5, 0.5),
                40,
                0.7 / 3d,
                0.7 / 3d,
                0.7 / 3d,
                0.09,
                data
        );
    }

    // Send fake blocks
    public static void sendBlockChangeToViewers(BlockData blockData, Location location) {
        if (blockData == null) return;

        List<Player> players = BlockUtil.getViewers(location);

        for (Player player : players) {
            player.sendBlockChange(location, blockData);
        }
    }

    /**
     * Send blocks using multi block updates if enabled
     *
     * @param targetBlocks the blocks to send
     * @param eventBlock   any block that is close to all given targetBlocks
     */
    public static void sendBlocksIfEnabled(Collection<Block> targetBlocks, Block eventBlock) {
        // Does nothing when multi-block updates are disabled in the config; the methods below
        // check the flag again, since they can also be called directly.
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        List<Player> players = BlockUtil.getViewers(eventBlock.getLocation());

        sendBlocksToPlayers(players, targetBlocks);
    }

    public static void sendBlocksToPlayers(List<Player> players, Collection<Block> targetBlocks) {
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        MultiBlockUpdate batch = new MultiBlockUpdate(players);

        for (Block block : targetBlocks) {

            WrappedBlockData blockData = WrappedBlockData.createData(block.getBlockData());

            // Add block to batch
            batch.addBlock(block.getLocation().toVector(), blockData);
        }

        batch.sendBatches();
    }

    public static void sendVectorBlocks(List<Player> players, World world, Collection<Vector> targetBlocks) {
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        MultiBlockUpdate batch = new MultiBlockUpdate(players);

        for (Vector vector : targetBlocks) {
            // Reads the real server block at each vector, so this resends the true state rather
            // than a fake one.
            BlockData blockData = vector.toBlockVector().toLocation(world).getBlock().getBlockData();

            // Add block to batch
            batch.addBlock(vector, WrappedBlockData.createData(blockData));
        }

        batch.sendBatches();
    }

    /**
     * Send blocks using multi block updates if enabled
     *
     * @param targetBlocks the blocks to send
     * @param eventBlock   any block that is close to all given targetBlocks
     * @param blockData    the BlockData of the blocks to send
     */
    public static void sendFakeBlocks(Collection<Block> targetBlocks, Block eventBlock, BlockData blockData) {
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        List<Player> players = BlockUtil.getViewers(eventBlock.getLocation());

        sendFakeBlockData(players, targetBlocks, blockData);
    }

    public static void sendFakeBlockData(List<Player> players, Collection<Block> targetBlocks, BlockData blockData) {
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        MultiBlockUpdate batch = new MultiBlockUpdate(players);

        // Wrapped once and reused, since every target gets the same data.
        WrappedBlockData wrappedBlockData = WrappedBlockData.createData(blockData);

        for (Block target : targetBlocks) {
            // Add block to batch
            batch.addBlock(target.getLocation().toVector(), wrappedBlockData);
        }

        batch.sendBatches();
    }

    public static void sendFakeBlockDataAt(List<Player> players, Collection<Vector> targetBlocks, BlockData blockData) {
        if (!ChatVersionFlags.multiBlockUpdates)
            return;

        MultiBlockUpdate batch = new MultiBlockUpdate(players);

        WrappedBlockData wrappedBlockData = WrappedBlockData.createData(blockData);

        for (Vector target : targetBlocks)
            batch.addBlock(target, wrappedBlockData);

        batch.sendBatches();
    }

    /**
     * Plays the sound of a block breaking, which they all have
     */
    public static void playBlockSound(Block block)
    {
        Sound sound = FakeBlockSender.getAdapter().getBreakSound(block.getType());
        // Fixed volume of 1.0 and pitch of 0.8 in the blocks category; this throws or misbehaves
        // if the adapter returns null for the material.
        SoundPlayer.play(block.getLocation(), sound.getKey().getKey(), SoundCategory.BLOCKS, 1.0F, 0.8F);
    }
}
