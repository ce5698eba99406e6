/*
 * Base for region NBT files. It parses the region coordinates from the file name, builds
 * blockKeys, an in-memory index of packed positions for every stored block, and supplies the key
 * formats and lookups the subclasses use. Chunk compounds are top-level keys "chunkX_chunkZ", and
 * block compounds inside them are keyed "x_y_z". Hashes combine world and region, so a region can
 * be matched either from a world plus chunk coordinates or from a loaded file.
 */
package ia.recipes;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public abstract class RegionFileBase extends NFile {

    long loadTime;
    String path;
    /**
     * -1 means the hash has not been computed yet.
     */
    int cachedHash = -1;
    public final int regionX;
    public final int regionZ;
    World world;
    /**
     * Holds packed positions from packBlockPos. The synchronized wrapper locks each single add,
     * remove or contains call.
     */
    Set blockKeys = Collections.synchronizedSet(new HashSet());

    public RegionFileBase(File file, World world) {
        super(file);
        this.path = file.getPath();
        this.loadTime = System.currentTimeMillis();
        this.world = world;
        // File names follow the pattern r.<regionX>.<regionZ>.nbt
        String[] parts = file.getName().replace("r.", "").replace(".nbt", "").split("\\.");
        // For example, "r.3.-2.nbt" is reduced to "3.-2" and split into region 3, -2; a name that
        // does not fit the pattern makes the constructor throw.
        this.regionX = Integer.parseInt(parts[0]);
        this.regionZ = Integer.parseInt(parts[1]);
        // Runs after super(file) so the stored chunk keys are available. A block key that is not
        // three integers makes construction throw.
        this.loadBlockKeys();
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Takes chunk coordinates; shifting by 5 yields the region. The result therefore equals
     * getHash of the region file that holds that chunk in the same world.
     */
    public static int worldRegionHash(World world, int x, int z) {
        int result = 1;
        result = 31 * result + world.hashCode();
        result = 31 * result + (x >> 5);
        result = 31 * result + (z >> 5);
        return result;
    }

    public static int chunkRegionHash(Chunk chunk) {
        int result = 1;
        result = 31 * result + chunk.getWorld().hashCode();
        result = 31 * result + (chunk.getX() >> 5);
        result = 31 * result + (chunk.getZ() >> 5);
        return result;
    }

    /**
     * Uses the same formula as worldRegionHash, with the region coordinates already known. The
     * result is cached after the first call, and a hash that happens to equal -1 is simply
     * recomputed each time.
     */
    public int getHash() {
        if (this.cachedHash != -1) {
            return this.cachedHash;
        }
        int result = 1;
        result = 31 * result + this.world.hashCode();
        result = 31 * result + this.regionX;
        result = 31 * result + this.regionZ;
        this.cachedHash = result;
        return result;
    }

    private void loadBlockKeys() {
        Iterator it = this.getChunkKeys().iterator();
        while (it.hasNext()) {
            String chunkKey = (String) it.next();
            NCompound chunkCompound = this.getChunkCompound(chunkKey);
            for (String key : chunkCompound.getKeys()) {
                String[] parts = key.split("_");
                this.blockKeys.add(packBlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
    }

    public Set getChunkKeys() {
        return this.getKeys();
    }

    public NCompound getChunkCompound(String chunkKey) {
        return this.getCompound(chunkKey);
    }

    public static String chunkKey(Chunk chunk) {
        return String.valueOf(chunk.getX()).concat("_").concat(String.valueOf(chunk.getZ()));
    }

    public static String blockKey(int x, int y, int z) {
        return String.valueOf(x).concat("_").concat(String.valueOf(y)).concat("_").concat(String.valueOf(z));
    }

    public static String blockKeyOf(Block block) {
        return blockKey(block.getX(), block.getY(), block.getZ());
    }

    public static String locationKey(Location location) {
        return blockKey(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public static Location locationFromKey(World world, String key) {
        String[] parts = key.split("_");
        return new Location(world, (double) Integer.parseInt(parts[0]), (double) Integer.parseInt(parts[1]), (double) Integer.parseInt(parts[2]));
    }

    public static int[] keyToCoords(String key) {
        String[] parts = key.split("_");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
    }

    // y goes into the top bits, x and z take 28 bits each
    public static long packBlockPos(int x, int y, int z) {
        // For example, packBlockPos(1, 2, 3) is 2<<56 | 1<<28 | 3. Masking keeps x and z modulo
        // 2^28, so -1 becomes 0xFFFFFFF without spilling into the y bits. Only the low 8 bits of y
        // survive the shift.
        long result = 0L;
        result |= (long) y << 56;
        result |= ((long) x & 0xFFFFFFFL) << 28;
        result |= (long) z & 0xFFFFFFFL;
        return result;
    }

    public static long packBlockPos(Block block) {
        return packBlockPos(block.getX(), block.getY(), block.getZ());
    }

    public static long packBlockPos(Location location) {
        return packBlockPos(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public boolean hasChunk(Chunk chunk) {
        return this.hasKey(chunkKey(chunk));
    }

    private boolean isPackedTracked(int x, int y, int z) {
        return this.blockKeys.contains(packBlockPos(x, y, z));
    }

    private boolean isBlockTracked(Block block) {
        return this.blockKeys.contains(packBlockPos(block));
    }

    private boolean isLocationTracked(Location location) {
        return this.blockKeys.contains(packBlockPos(location));
    }

    public boolean isTrackedAt(int x, int y, int z) {
        return this.isPackedTracked(x, y, z);
    }

    public boolean isTracked(Block block) {
        return this.isBlockTracked(block);
    }

    public boolean isTracked(Location location) {
        return this.isLocationTracked(location);
    }

    /**
     * With breakEarly false, the answer comes from the index alone. With true, it reads the NBT,
     * first checking the chunk key so a missing chunk is answered without fetching it.
     */
    public boolean hasBlock(Location location, boolean breakEarly) {
        if (!breakEarly) {
            return this.isLocationTracked(location);
        } else if (breakEarly && !this.hasKey(chunkKey(location.getChunk()))) {
            return false;
        } else {
            NCompound chunkCompound = this.getChunkData(location.getChunk(), false);
            return chunkCompound.hasKey(locationKey(location));
        }
    }

    public boolean hasBlock(Block block, boolean breakEarly) {
        if (!breakEarly) {
            return this.isBlockTracked(block);
        } else if (breakEarly && !this.hasKey(chunkKey(block.getChunk()))) {
            return false;
        } else {
            NCompound chunkCompound = this.getChunkData(block.getChunk(), false);
            return chunkCompound.hasKey(blockKeyOf(block));
        }
    }

    public NCompound getChunkData(Chunk chunk) {
        return this.getChunkData(chunk, true);
    }

    /**
     * forceLoad true gets or adds the chunk compound, so even read paths can leave an empty chunk
     * entry. False only reads and may return null.
     */
    public NCompound getChunkData(Chunk chunk, boolean forceLoad) {
        return forceLoad ? this.getOrAddCompound(chunkKey(chunk)) : this.getCompound(chunkKey(chunk));
    }

    public void removeChunk(Chunk chunk) {
        this.remove(chunkKey(chunk));
    }

    public World getWorld() {
        return this.world;
    }

    /**
     * True once more than 30 seconds have passed since loadTime, which is set when the file is
     * constructed.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - this.loadTime > 30000L;
    }
}
