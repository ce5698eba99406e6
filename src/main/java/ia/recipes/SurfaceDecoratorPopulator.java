/*
 * Places decorator blocks on the surface of newly populated chunks in a single world. Decorators
 * are added during config loading and kept both in order and grouped by block id. Once registered,
 * the world calls populate for each chunk, which runs every decorator's placement attempt;
 * unregister disables the populator before removing it. Each attempt rolls a percent chance and
 * then places up to `amount` blocks in a random cluster around a random spot in the chunk.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.generator.BlockPopulator;

public class SurfaceDecoratorPopulator extends BlockPopulator implements ToggleableRegistration {
    /**
     * Read once at construction, so changing the config later has no effect on this populator.
     */
    private final boolean logGeneration;
    public final World world;
    public final List<SurfaceDecorator> decorators = new ArrayList<>();
    /**
     * Groups decorators by block id; one id can hold several decorators.
     */
    public Map<String, List<SurfaceDecorator>> decoratorsByKey = new HashMap<>();
    boolean enabled = true;
    /**
     * These height bounds are used only by clampHeight: from the world's minimum build height up
     * to the maximum height minus one.
     */
    private final int minHeightLimit;
    private final int maxHeightLimit;

    public SurfaceDecoratorPopulator(World world) {
        this.world = world;
        this.logGeneration = Main.config.getBoolean("debug.surface-decorators.log-generation");
        maxHeightLimit = world.getMaxHeight() - 1;
        minHeightLimit = FakeBlockSender.getMinBuildHeight(world);
    }

    public void register() {
        this.world.getPopulators().add(this);
        if (Main.config.getBoolean("debug.surface-decorators.log-loading"))
            Log.info("Registered " + this.decorators.size() + " custom surface_decorator in world: " + this.world.getName());
    }

    @Override
    public void unregister() {
        // Disabling first makes a populate call that is already running return at once, and it
        // also blocks any further addDecorator calls.
        setEnabled(false);
        this.world.getPopulators().remove(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares worlds by identity, not by name.
     */
    public static boolean containsWorld(List<SurfaceDecoratorPopulator> populators, World world) {
        for (SurfaceDecoratorPopulator populator : populators)
            if (populator.world == world) return true;
        return false;
    }

    public SurfaceDecorator addDecorator(String decorator_id, BlockItem block, int amount, int maxHeight, int minHeight, double chance) {
        if (!enabled) return null;
        // Equal heights are rejected too: min 64 with max 64 logs an error and returns null.
        if (minHeight >= maxHeight) {
            Log.info("Error registering surface_decorator: '" + decorator_id + "' min_height must be less than max_height. File: " + block.getCategory().getFilePath());
            return null;
        }
        SurfaceDecorator decorator = new SurfaceDecorator(block, amount, maxHeight, minHeight, chance);
        decorators.add(decorator);
        decoratorsByKey.computeIfAbsent(block.id, key -> new ArrayList<>()).add(decorator);
        if (Main.config.getBoolean("debug.surface-decorators.log-loading"))
            Log.info("Registered surface_decorator: '" + block.getNamespacedID() + "' in world: " + this.world.getName());
        return decorator;
    }

    public void populate(World world, Random random, Chunk chunk) {
        if (!enabled) return;
        for (SurfaceDecorator decorator : this.decorators) {
            tryGenerate(chunk, random, decorator);
        }
    }

    private boolean tryGenerate(Chunk chunk, Random random, SurfaceDecorator dec) {
        // The chance roll uses Math.random rather than the chunk's Random, so whether a decorator
        // runs is not set by the world seed. A chance of -1 always passes. With chance 25, a roll
        // of 0.3 gives 30 > 25, so nothing is placed.
        double chance = Math.random();
        if (dec.chance != -1 && chance * 100 > dec.chance) {
            return false;
        }
        // nextInt(15) gives a cluster center from 0 to 14 on each axis.
        int x = random.nextInt(15),
                z = random.nextInt(15);
        boolean ok = false;
        int generatedOK = 0;
        int retries = 0;
        Block b = null;
        Block below = null;
        int generatedX = 0;
        int generatedY = 0;
        int generatedZ = 0;
        // Each of the `amount` placements gets up to 8 tries to find a valid spot. Counters are
        // reset after each placement, and a placement whose tries all fail is skipped.
        for (int i = 0; i < dec.amount; i++) {
            while (generatedOK == 0 && retries < 8) {
                retries++;
                // The offset is nextInt(max(amount/2, 1)) - amount/4. For amount 8 that is 0..3
                // minus 2, so -2..1. For amount 1 it is always 0. The result is clamped to 0..15,
                // and the mask then changes nothing.
                generatedX = clampChunkCoord(x + random.nextInt(valueOrDefault(dec.amount / 2, 1)) - (dec.amount / 4)) & 0xF;
                generatedZ = clampChunkCoord(z + random.nextInt(valueOrDefault(dec.amount / 2, 1)) - (dec.amount / 4)) & 0xF;
                // The target is one block above the highest block that blocks motion, ignoring
                // leaves, so the decoration sits on top of the surface.
                generatedY = BlockChecks.surfaceHeight(chunk, generatedX, generatedZ, HeightMap.MOTION_BLOCKING_NO_LEAVES) + 1;
                // Both height bounds are inclusive.
                if (generatedY <= dec.maxHeight && generatedY >= dec.minHeight) {
                    b = chunk.getBlock(generatedX, generatedY, generatedZ);
                    below = b.getRelative(BlockFace.DOWN);
                    // When floating is not allowed, an unsupported block below uses up the try and
                    // another position is drawn.
                    if (!dec.allowFloating && BlockChecks.isUnsupported(below)) {
                        generatedOK = 0;
                        continue;
                    }
                    // The spot must be air or a replaceable type, pass the decorator's own
                    // position check, and have a block below that the decorator accepts.
                    generatedOK = isReplaceable(b) && dec.matchesAt(b) && dec.acceptsBelow(below.getType()) ? 1 : 0;
                } else {
                    generatedOK = 0;
                }
            }
            if (generatedOK != 0) {
                dec.placeAt(b);
                if (logGeneration) {
                    // The chunk block's getX, getY and getZ give world coordinates, not
                    // chunk-relative ones, so the logged position can be used for teleporting.
                    Log.info("Generated "
                            + dec.block.getNamespacedID()
                            + " surface decoration at coords: "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getX()
                            + ", "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getY()
                            + ", "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getZ()
                            + " in world "
                            + chunk.getWorld().getName()
                            + " ( /tppos "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getX()
                            + " "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getY()
                            + " "
                            + chunk.getBlock(generatedX, generatedY, generatedZ).getZ()
                            + ")");
                }
            }
            generatedOK = 0;
            retries = 0;
        }
        return ok;
    }

    private boolean isReplaceable(Block b) {
        return b.getType().isAir() || BlockChecks.getInstance().isReplaceableType(b.getType());
    }

    /**
     * Any value at or below zero is replaced by the default, which keeps nextInt's bound positive.
     */
    public static int valueOrDefault(int value, int defaultValue) {
        if (value <= 0) return defaultValue;
        return value;
    }

    /**
     * Clamps to the 0..15 range of a coordinate inside a chunk.
     */
    public static int clampChunkCoord(int n) {
        if (n < 0) return 0;
        return Math.min(n, 15);
    }

    /**
     * Clamps to the world's build range: from the minimum build height up to the maximum height
     * minus one.
     */
    int clampHeight(int n) {
        if (n > maxHeightLimit) return maxHeightLimit;
        if (n < minHeightLimit) return minHeightLimit;
        return n;
    }
}
