/*
 * Keeps per-block custom data for one region file, grouped as chunk compounds keyed
 * "chunkX_chunkZ" that hold block compounds keyed "x_y_z". A block compound can carry an
 * "Attributes" compound, a "SavedCustomBlockData" compound (where the namespaced ID lives), a
 * "SavedCustomCropData" compound and a "CustomInventoryContents" item list. Setters write the
 * compound and add the packed position to the inherited blockKeys index. Many readers first ask
 * isTracked, so untracked positions are answered from memory without reading the NBT. Removal
 * clears both the index entry and the block compound, and drops a chunk compound once it has no
 * blocks left.
 */
package ia.recipes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBTType;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.dev.lone.fastnbt.nms.nbt.NList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class RegionBlockData extends RegionFileBase {

    public RegionBlockData(File file, World world) {
        super(file, world);
    }

    /**
     * Drops the index entry and the block compound. If that leaves the chunk compound with no
     * keys, the chunk entry itself is removed so no empty chunks stay in the file. Untracked
     * blocks are ignored.
     */
    public void removeCustomBlock(Block block) {
        if (!this.isTracked(block)) {
            return;
        }

        this.blockKeys.remove(packBlockPos(block));
        String key = blockKeyOf(block);
        getChunkData(block.getChunk()).remove(key);

        if (getChunkData(block.getChunk()).getKeys().size() == 0) {
            removeChunk(block.getChunk());
        }
    }

    /**
     * Works like removeCustomBlock but takes raw coordinates. The tracking check uses only x, y
     * and z, while the passed chunk decides which chunk compound is edited, so it must be the
     * chunk that contains the position.
     */
    public void removeCustomBlockAt(Chunk chunk, int x, int y, int z) {
        if (!this.isTrackedAt(x, y, z)) {
            return;
        }

        this.blockKeys.remove(packBlockPos(x, y, z));
        String key = blockKey(x, y, z);
        getChunkData(chunk).remove(key);

        if (getChunkData(chunk).getKeys().size() == 0) {
            removeChunk(chunk);
        }
    }

    /**
     * Returns null for an untracked block. Otherwise it converts every compound in the stored item
     * list to an ItemStack, keeping list order.
     */
    public List getCustomInventory(Block block) {
        if (!this.isTracked(block)) {
            return null;
        }

        List inventoryContents = new ArrayList();
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        NList list = compound.getOrAddList("CustomInventoryContents", NBTType.Compound);
        for (int index = 0; index < list.size(); index++) {
            NCompound compound2 = (NCompound) list.getOrAddCompound(index);
            inventoryContents.add(compound2.toBukkitItem());
        }

        return inventoryContents;
    }

    /**
     * Reads only the first entry of the stored item list, the same single slot the converter fills
     * from legacy data.
     */
    public ItemStack getInventoryItem(Block block) {
        if (!this.isTracked(block)) {
            return null;
        }

        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        NList list = compound.getOrAddList("CustomInventoryContents", NBTType.Compound);
        NCompound compound2 = (NCompound) list.getOrAddCompound(0);
        ItemStack item = NItem.compoundToBukkitItem(compound2);

        return item;
    }

    /**
     * Marks the block as tracked, then appends each element of contents, which must all be
     * ItemStacks or the cast fails. Because items are appended, replacing the contents needs
     * clearCustomInventory first.
     */
    public void setCustomInventory(Block block, List contents) {
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        this.blockKeys.add(packBlockPos(block));

        // Append the given items to the stored contents
        NList list = compound.getOrAddList("CustomInventoryContents", NBTType.Compound);
        for (Object obj : contents) {
            ItemStack item = (ItemStack) obj;
            list.addItemStack(item);
        }
    }

    /**
     * Removes the whole item list. It neither checks nor changes the tracking index, so the block
     * stays tracked.
     */
    public void clearCustomInventory(Block block) {
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        compound.remove("CustomInventoryContents");
    }

    /**
     * False for an untracked block or a missing block compound; otherwise true exactly when the
     * item list key is present.
     */
    public boolean hasCustomInventory(Block block) {
        if (!this.isTracked(block)) {
            return false;
        }
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        final boolean main = compound != null;
        if (!main) {
            return false;
        }
        return compound.hasKey("CustomInventoryContents");
    }

    /**
     * True only when the block is tracked, its compound exists, it has an "Attributes" compound,
     * and that compound holds attributeName.
     */
    public boolean hasAttribute(Block block, String attributeName) {
        if (!this.isTracked(block)) {
            return false;
        }

        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return false;
        }

        if (!compound.hasKey("Attributes")) {
            return false;
        }

        NCompound attributes = compound.getCompound("Attributes");
        return attributes.hasKey(attributeName);
    }

    public boolean hasSavedBlockData(Block block, String key) {
        if (!this.isTracked(block)) {
            return false;
        }

        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return false;
        }

        if (!compound.hasKey("SavedCustomBlockData")) {
            return false;
        }

        NCompound savedData = compound.getCompound("SavedCustomBlockData");
        return savedData.hasKey(key);
    }

    public boolean hasBlockData(Block block) {
        return this.hasBlockDataAt(block.getLocation());
    }

    /**
     * Looks up by the location's block coordinates, so any position inside the same block gives
     * the same answer as hasBlockData for that block.
     */
    public boolean hasBlockDataAt(Location location) {
        if (!this.isTracked(location)) {
            return false;
        }

        NCompound compound = getChunkData(location.getChunk()).getCompound(locationKey(location));
        if (!(compound != null)) {
            return false;
        }
        return compound.hasKey("SavedCustomBlockData");
    }

    public boolean hasCropValue(Block block, String key) {
        if (!this.isTracked(block)) {
            return false;
        }

        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return false;
        }

        if (!compound.hasKey("SavedCustomCropData")) {
            return false;
        }

        NCompound savedData = compound.getCompound("SavedCustomCropData");
        return savedData.hasKey(key);
    }

    public boolean hasCropDataAt(Location location) {
        if (!this.isTracked(location)) {
            return false;
        }

        NCompound compound = getChunkData(location.getChunk()).getCompound(locationKey(location));
        if (!(compound != null)) {
            return false;
        }
        return compound.hasKey("SavedCustomCropData");
    }

    /**
     * The chunk argument must be the one containing x and z, since only the coordinates are used
     * for the tracking check.
     */
    public boolean hasCropDataAtPos(int x, int y, int z, Chunk chunk) {
        if (!this.isTrackedAt(x, y, z)) {
            return false;
        }

        NCompound data = getChunkData(chunk).getCompound(blockKey(x, y, z));
        if (!(data != null)) {
            return false;
        }
        return data.hasKey("SavedCustomCropData");
    }

    public boolean hasCropData(Block block) {
        if (!this.isTracked(block)) {
            return false;
        }

        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return false;
        }
        return compound.hasKey("SavedCustomCropData");
    }

    /**
     * Not gated by isTracked. Returns null only when the block compound is missing; otherwise it
     * returns whatever the Attributes compound yields for key.
     */
    public String getAttributeString(Block block, String key) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return null;
        }
        return compound.getCompound("Attributes").getString(key);
    }

    /**
     * Returns -1 when no block compound exists, so a stored value of -1 cannot be told apart from
     * a missing block.
     */
    public int getAttributeInt(Block block, String key) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return -1;
        }
        return compound.getCompound("Attributes").getInt(key);
    }

    public Boolean getAttributeBoolean(Block block, String key) {
        return this.getAttributeBooleanOr(block, key, null);
    }

    /**
     * defaultValue is used only when the block compound is missing. Once the compound exists, the
     * result comes from the Attributes compound even if key is absent there.
     */
    public Boolean getAttributeBooleanOr(Block block, String key, Boolean defaultValue) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return defaultValue;
        }
        return compound.getCompound("Attributes").getBoolean(key);
    }

    /**
     * Each setAttribute overload gets or adds the block compound and its Attributes compound, and
     * adds the position to the index, so the block counts as tracked afterward.
     */
    public void setAttribute(Block block, String key, String val) {
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        this.blockKeys.add(packBlockPos(block));

        NCompound savedData = compound.getOrAddCompound("Attributes");
        savedData.setString(key, val);
    }

    public void setAttribute(Block block, String key, int val) {
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        this.blockKeys.add(packBlockPos(block));

        NCompound savedData = compound.getOrAddCompound("Attributes");
        savedData.setInt(key, val);
    }

    public void setAttribute(Block block, String key, boolean val) {
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKeyOf(block));
        this.blockKeys.add(packBlockPos(block));

        NCompound savedData = compound.getOrAddCompound("Attributes");
        savedData.setBoolean(key, val);
    }

    /**
     * Removes only the one attribute key. The block stays indexed and its compounds remain even
     * when they end up empty.
     */
    public void removeAttribute(Block block, String key) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return;
        }
        compound.getOrAddCompound("Attributes").remove(key);
    }

    public String getBlockDataString(Block block, String key) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return null;
        }
        return compound.getCompound("SavedCustomBlockData").getString(key);
    }

    /**
     * Location variant of the lookup: the block coordinates of the location form the key, so it
     * reads the same compound as the Block overload.
     */
    public String getBlockDataString(Location location, String key) {
        NCompound compound = getChunkData(location.getChunk()).getCompound(locationKey(location));
        if (!(compound != null)) {
            return null;
        }
        return compound.getCompound("SavedCustomBlockData").getString(key);
    }

    /**
     * Returns a new empty list when the chunk has no compound, which also keeps getChunkData from
     * adding one. Otherwise it returns one value per stored block, in key-set order, taken from
     * each block's SavedCustomBlockData.
     */
    public List getBlockDataValues(Chunk chunk, String key) {
        if (!this.hasChunk(chunk)) {
            return new ArrayList();
        }

        List blockDataValues = new ArrayList();
        NCompound chunkCompound = getChunkData(chunk);
        for (String blockKey : chunkCompound.getKeys()) {
            blockDataValues.add(chunkCompound.getCompound(blockKey).getCompound("SavedCustomBlockData").getString(key));
        }

        return blockDataValues;
    }

    /**
     * Writes the value and then indexes the position. Both overloads share the
     * "SavedCustomBlockData" compound, so Block and Location writes to the same block reach the
     * same key.
     */
    public void setBlockData(Block block, String key, String val) {
        String blockKey = blockKeyOf(block);
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKey);
        NCompound savedData = compound.getOrAddCompound("SavedCustomBlockData");

        savedData.setString(key, val);
        this.blockKeys.add(packBlockPos(block));
    }

    public void setBlockData(Location location, String key, String val) {
        String locationKey = locationKey(location);
        NCompound compound = getChunkData(location.getChunk()).getOrAddCompound(locationKey);
        NCompound savedData = compound.getOrAddCompound("SavedCustomBlockData");

        savedData.setString(key, val);
        this.blockKeys.add(packBlockPos(location));
    }

    /**
     * Same as getBlockDataString, but reads the SavedCustomCropData compound instead.
     */
    public String getCropData(Block block, String key) {
        NCompound compound = getChunkData(block.getChunk()).getCompound(blockKeyOf(block));
        if (!(compound != null)) {
            return null;
        }
        return compound.getCompound("SavedCustomCropData").getString(key);
    }

    /**
     * Crop data has its own compound, separate from block data, but a crop write marks the block
     * as tracked in the same index.
     */
    public void setCropData(Block block, String key, String val) {
        String blockKey = blockKeyOf(block);
        NCompound compound = getChunkData(block.getChunk()).getOrAddCompound(blockKey);
        NCompound savedData = compound.getOrAddCompound("SavedCustomCropData");

        savedData.setString(key, val);
        this.blockKeys.add(packBlockPos(block));
    }

    /**
     * Maps each block location in the chunk to its crop value for key, and returns null rather
     * than an empty map when no block has one. Locations are rebuilt from block keys at whole
     * coordinates in the chunk's world; for example, "10_64_-5" becomes (10.0, 64.0, -5.0).
     */
    public HashMap getCropDataMap(Chunk chunk, String key) {
        World chunkWorld = chunk.getWorld();
        HashMap cropDataMap = null;

        NCompound chunkCompound = getChunkData(chunk);
        for (String blockKey : chunkCompound.getKeys()) {
            NCompound savedCropData = chunkCompound.getCompound(blockKey).getCompound("SavedCustomCropData");
            if (savedCropData != null) {
                String keyVal = savedCropData.getString(key);
                if (keyVal != null) {
                    if (cropDataMap == null) {
                        cropDataMap = new HashMap();
                    }
                    cropDataMap.put(locationFromKey(chunkWorld, blockKey), keyVal);
                }
            }
        }

        return cropDataMap;
    }

    /**
     * The namespaced ID is ordinary block data under the "NamespacedID" key, so these four methods
     * only forward to the block data accessors.
     */
    public String getNamespacedId(Block block) {
        return this.getBlockDataString(block, "NamespacedID");
    }

    public String getNamespacedId(Location location) {
        return this.getBlockDataString(location, "NamespacedID");
    }

    public void setNamespacedId(Block block, String id) {
        this.setBlockData(block, "NamespacedID", id);
    }

    public void setNamespacedId(Location location, String id) {
        this.setBlockData(location, "NamespacedID", id);
    }
}
