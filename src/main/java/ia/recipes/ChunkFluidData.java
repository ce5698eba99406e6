/*
 * Keeps the custom block records of one region file, one protostuff-serialized ChunkPaletteMessage
 * per chunk under the key "x_z". A lookup goes from chunk(), to the cached or loaded message, then
 * to at() by block key, and ends at a PaletteValue whose block, biome and crop fields index the
 * chunk's palettes, while note and fireAge hold plain values. The setters create records on
 * demand, the getters never do, and on save, chunks with no block records are not stored.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffIOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Custom blocks of one region (r.X.Z.pregion), one ChunkPaletteMessage per chunk key "x_z".
 * Blocks and liquids share the id palette; a liquid also keeps the biome it replaced.
 */
public class ChunkFluidData extends RegionFile {
    public final World world;
    public final int hash;

    public ChunkFluidData(File file, World world) throws IOException {
        super(file);
        this.world = world;
        // the file name carries the region coordinates: r.X.Z.pregion
        String[] parts = file.getName().split("\\.");
        // A name such as "r.3.-2.pregion" splits into "3" and "-2"; a non-numeric part makes the
        // constructor throw NumberFormatException.
        this.hash = regionHash(world, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public static int regionHash(World world, int regionX, int regionZ) {
        // Shifting by 5 turns region coordinates into the coordinates of the region's first chunk
        // (32 chunks a side); region 3 gives chunk 96.
        return RegionFileBase.worldRegionHash(world, regionX << 5, regionZ << 5);
    }

    @Override
    protected Object deserialize(InputStream stream, int length) throws IOException {
        // A fresh message is filled by merging the stream into it.
        ChunkPaletteMessage message = ChunkPaletteMessage.create();
        ChunkCacheReader.read(stream, message);
        return message;
    }

    @Override
    protected OutputStream serialize(FastBytesOutStream stream, Object v) throws IOException {
        ProtostuffIOUtil.writeTo(stream, (ChunkPaletteMessage) v, ChunkPaletteSchema.INSTANCE, LinkedBuffer.allocate());
        return stream;
    }

    /**
     * Chunks left without blocks are dropped from the file.
     */
    @Override
    protected boolean shouldStore(Object obj) {
        return !((ChunkPaletteMessage) obj).block.isEmpty();
    }

    public void save(boolean clearCache) throws IOException {
        save(false, clearCache);
    }

    /**
     * The cached message wins over the file, so changes not yet saved are kept.
     */
    ChunkPaletteMessage chunk(int chunkX, int chunkZ) {
        String key = chunkX + "_" + chunkZ;
        // chunk(5, -3) looks up "5_-3".
        Object message = getCached(key);
        // If nothing is cached, the factory gives an empty message when the file has none for the
        // key.
        return (ChunkPaletteMessage) (message != null ? message : getOrLoad(key, k -> ChunkPaletteMessage.create()));
    }

    ChunkPaletteMessage chunkOf(Block b) {
        // The arithmetic shift floors negative coordinates; x = -1 lies in chunk -1, not 0.
        return chunk(b.getX() >> 4, b.getZ() >> 4);
    }

    static PaletteValue at(ChunkPaletteMessage chunk, int x, int y, int z, boolean create) {
        String key = RegionFileBase.blockKey(x, y, z);
        PaletteValue value = chunk.block.get(key);
        // Only writers pass create; reads with false never add empty records, which would keep a
        // chunk stored.
        if (value == null && create) chunk.block.put(key, value = new PaletteValue());
        return value;
    }

    PaletteValue at(int chunkX, int chunkZ, int x, int y, int z) {
        return at(chunk(chunkX, chunkZ), x, y, z, true);
    }

    public PaletteValue findBlock(Block b) {
        return at(chunkOf(b), b.getX(), b.getY(), b.getZ(), false);
    }

    public boolean hasStoredData(Block b) {
        return findBlock(b) != null;
    }

    public boolean isCustomBlock(Block b) {
        return getBlockId(b) != null;
    }

    public boolean hasBlockAt(Location location) {
        return isCustomBlock(location.getBlock());
    }

    public String getBlockId(Block b) {
        PaletteValue v = findBlock(b);
        // v.block is an index; the palette turns it back into the namespaced id.
        return v == null ? null : chunkOf(b).blocksPalette.getValue(v.block);
    }

    public void setId(Block b, String id) {
        setNamespacedId(b.getX() >> 4, b.getZ() >> 4, b.getX(), b.getY(), b.getZ(), id);
    }

    public void removeBlock(Block b) {
        // After the last record goes, shouldStore drops the chunk from the file on save.
        chunkOf(b).block.remove(RegionFileBase.blockKeyOf(b));
    }

    public String getBiomeKey(Block b) {
        PaletteValue v = findBlock(b);
        return v == null ? null : chunkOf(b).biomesPalette.getValue(v.biome);
    }

    public void setBiomeKey(Block b, String biome) {
        setOriginalBiome(b.getX() >> 4, b.getZ() >> 4, b.getX(), b.getY(), b.getZ(), biome);
    }

    public String getCropSeed(Block b) {
        PaletteValue v = findBlock(b);
        return v == null ? null : chunkOf(b).cropsSeedsPalette.getValue(v.crop);
    }

    public Integer getFireAge(Block b) {
        PaletteValue v = findBlock(b);
        // -1 marks no fire age and is reported as null.
        return v == null || v.fireAge == -1 ? null : v.fireAge;
    }

    public void setFireAge(Block b, int age) {
        setFireAge(b.getX() >> 4, b.getZ() >> 4, b.getX(), b.getY(), b.getZ(), age);
    }

    public boolean hasNoteData(Block b) {
        PaletteValue v = findBlock(b);
        return v != null && v.note != -1;
    }

    public byte readNoteValue(Block b, byte def) {
        // Returns def when there is no record or the note is -1.
        return hasNoteData(b) ? (byte) findBlock(b).note : def;
    }

    public void writeNoteValue(Block b, int instrument) {
        setInstrument(b.getX() >> 4, b.getZ() >> 4, b.getX(), b.getY(), b.getZ(), instrument);
    }

    /**
     * Note blocks owned by another plug-in's custom blocks.
     */
    public boolean isNoteLocked(Block b) {
        PaletteValue v = findBlock(b);
        return v != null && v.otherPlugin;
    }

    /**
     * Ids of the liquids in the chunk, the records that keep a replaced biome.
     */
    public Set<String> getFluidIds(Chunk chunk) {
        ChunkPaletteMessage c = chunk(chunk.getX(), chunk.getZ());
        Set<String> ids = new HashSet<>();
        for (PaletteValue v : c.block.values()) {
            // A record with both a block and a kept biome counts as a liquid; a solid custom block
            // has biome -1.
            if (v.biome != -1 && v.block != -1) ids.add(c.blocksPalette.getValue(v.block));
        }
        return ids;
    }

    public boolean hasFluids(Chunk chunk) {
        return !getFluidIds(chunk).isEmpty();
    }

    // setters by chunk and block coordinates, used by the legacy converter

    public void setNamespacedId(int chunkX, int chunkZ, int x, int y, int z, String id) {
        ChunkPaletteMessage c = chunk(chunkX, chunkZ);
        // The record stores the id's palette index, not the id itself.
        at(c, x, y, z, true).block = ChunkPaletteMessage.indexOf(c.blocksPalette, id);
    }

    public void setOriginalBiome(int chunkX, int chunkZ, int x, int y, int z, String biome) {
        ChunkPaletteMessage c = chunk(chunkX, chunkZ);
        at(c, x, y, z, true).biome = ChunkPaletteMessage.indexOf(c.biomesPalette, biome);
    }

    public void setCropId(int chunkX, int chunkZ, int x, int y, int z, String seed) {
        ChunkPaletteMessage c = chunk(chunkX, chunkZ);
        at(c, x, y, z, true).crop = ChunkPaletteMessage.indexOf(c.cropsSeedsPalette, seed);
    }

    public void setOtherPluginBlock(int chunkX, int chunkZ, int x, int y, int z, boolean otherPlugin) {
        at(chunkX, chunkZ, x, y, z).otherPlugin = otherPlugin;
    }

    /**
     * The item is kept as YAML text.
     */
    public void setInventoryItem(int chunkX, int chunkZ, int x, int y, int z, ItemStack item) {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("item", item);
        // Any earlier items are replaced by one entry holding the item serialized under the YAML
        // key "item".
        at(chunkX, chunkZ, x, y, z).items = InventoryMessage.create().addItem(yaml.saveToString());
    }

    public void setSong(int chunkX, int chunkZ, int x, int y, int z, String song) {
        at(chunkX, chunkZ, x, y, z).song = song;
    }

    public void setInstrument(int chunkX, int chunkZ, int x, int y, int z, int instrument) {
        // The instrument goes into the note field, which hasNoteData and readNoteValue read back.
        at(chunkX, chunkZ, x, y, z).note = instrument;
    }

    public void setFireAge(int chunkX, int chunkZ, int x, int y, int z, int age) {
        at(chunkX, chunkZ, x, y, z).fireAge = age;
    }
}
