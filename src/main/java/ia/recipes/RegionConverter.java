/*
 * Converts legacy region files into ChunkFluidData, one region at a time. convertRegion registers
 * the region hash in pendingConversions and hands the caller a new ChunkFluidData through out. An
 * async task then reads that region's file from each legacy folder with RegionBlockData, copies
 * every recognized key into the lookup and deletes the legacy file. Files that fail to load or
 * convert are moved into a "corrupted" subfolder. moveRegionFiles relocates older storage folders
 * from the plugin data folder into each world's folder.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.LoneLibs.Ref;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBTType;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.dev.lone.fastnbt.nms.nbt.NList;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.World;

/**
 * Moves legacy per-folder region files into ChunkFluidData storage, one region at a time on an
 * async task.
 */
public class RegionConverter {

    private static final byte ZERO_BYTE = 0;
    /**
     * Region hashes whose conversion is running. It is synchronized because entries are added on
     * the calling thread and removed on the async task. Only key presence matters; the stored
     * value is always ZERO_BYTE.
     */
    static Map pendingConversions = Collections.synchronizedMap(new HashMap());

    /**
     * True while a conversion for the lookup's region hash sits between registration and the
     * finally block of its task.
     */
    public static boolean isPending(ChunkFluidData customBlockLookup) {
        return pendingConversions.containsKey(customBlockLookup.hash);
    }

    /**
     * Turns chunk coordinates into region coordinates. A region spans 32 chunks per axis and the
     * arithmetic shift floors, so chunk (40, -3) gives region (1, -1).
     */
    public static void convertRegionAt(World world, int x, int z, Ref out, Consumer conversionFinishedConsumer) {
        final int regionX = (int) ((long) x >> 5);
        final int regionZ = (int) ((long) z >> 5);
        convertRegion(world, regionX, regionZ, out, conversionFinishedConsumer);
    }

    /**
     * A repeat call for a region already in progress returns at once, leaving out untouched and
     * never calling the consumer. Otherwise out receives the new lookup synchronously, before any
     * legacy data is copied. The consumer gets out.v after the async task ends, whether it
     * succeeded or not.
     */
    public static void convertRegion(World world, int regionX, int regionZ, Ref out, Consumer conversionFinishedConsumer) {
        final int id = ChunkFluidData.regionHash(world, regionX, regionZ);
        if (pendingConversions.containsKey(id)) {
            return;
        }
        pendingConversions.put(id, ZERO_BYTE);
        try {
            RegionKeyProvider provider = ItemManager.getInstance().getBlockManager();
            out.to(new ChunkFluidData(provider.getRegionFileAt(world, regionX, regionZ), world));
            // The three folders are converted in this order into the same lookup. An exception
            // thrown out of one skips the folders after it.
            Scheduler.runAsync(() -> {
                try {
                    convertRegionFolder(world, regionX, regionZ, "region_custom_blocks", out);
                    convertRegionFolder(world, regionX, regionZ, "region_custom_liquids", out);
                    convertRegionFolder(world, regionX, regionZ, "region_various_blocks", out);
                } catch (Throwable t) {
                    Log.error("Failed converting old region files. Region '" + regionX + "." + regionZ + "', world '" + world + "'", t);
                } finally {
                    // Clearing the pending mark in finally lets the region be converted again even
                    // after a failure.
                    pendingConversions.remove(id);
                    if (conversionFinishedConsumer != null) conversionFinishedConsumer.accept(out.v);
                }
            });
        } catch (Throwable t) {
            Log.error("Failed converting old region files. Region '" + regionX + "." + regionZ + "', world '" + world + "'", t);
        }
    }

    /**
     * Looks for r.<regionX>.<regionZ>.nbt inside the named folder of the world; a missing folder
     * or file is a no-op.
     */
    static void convertRegionFolder(World world, int regionX, int regionZ, String regionFolderName, Ref lookupOut) {
        File regionFullPath = new File(world.getWorldFolder(), regionFolderName);
        if (!regionFullPath.exists()) return;

        File file = new File(regionFullPath, "r." + regionX + "." + regionZ + ".nbt");
        if (file.exists()) {
            Log.warn("Do not stop the server! Converting region file: " + regionFolderName + " | " + world.getName() + " | " + file.getName());
            final Ref ref = Ref.empty();
            Clock timer = new Clock();
            try {
                // Loading parses every block key, so a malformed file fails here and is
                // quarantined before anything is copied.
                ref.to(new RegionBlockData(file, world));
            } catch (Throwable t) {
                quarantineCorrupted(regionFolderName, world, file, t);
                return;
            }

            try {
                Iterator chunkKeyIterator = ((RegionBlockData) ref.v).getChunkKeys().iterator();

                while (chunkKeyIterator.hasNext()) {
                    String chunkKey = (String) chunkKeyIterator.next();
                    NCompound chunkCompound = ((RegionBlockData) ref.v).getCompound(chunkKey);
                    for (String k : chunkCompound.getKeys()) {
                        final NCompound blockCompound = chunkCompound.getCompound(k);
                        // Block keys are "x_y_z". Shifting block x and z right by 4 gives the
                        // chunk, so block (-17, 64, 35) lies in chunk (-2, 2).
                        String[] parts = k.split("_");
                        final BlockPosition2 position2 = new BlockPosition2(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                        final BlockPosition2 chunkPos2D = new BlockPosition2(position2.x >> 4, 0, position2.z >> 4);
                        // lookupOut holds the ChunkFluidData that convertRegion stored before
                        // starting the task.
                        final ChunkFluidData lookup = (ChunkFluidData) lookupOut.v;
                        final NCompound savedBlockData = blockCompound.getCompound("SavedCustomBlockData");
                        if (savedBlockData != null) {
                            // If a block has both a block ID and a liquid ID, both go through
                            // setNamespacedId, with the liquid one set second.
                            if (savedBlockData.hasKey("NamespacedID")) {
                                lookup.setNamespacedId(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, savedBlockData.getString("NamespacedID"));
                            }
                            if (savedBlockData.hasKey("LiquidNamespacedID")) {
                                lookup.setNamespacedId(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, savedBlockData.getString("LiquidNamespacedID"));
                            }
                            if (savedBlockData.hasKey("OriginalBiome")) {
                                lookup.setOriginalBiome(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, savedBlockData.getString("OriginalBiome"));
                            }
                            if (savedBlockData.hasKey("other_plugin_custom_block")) {
                                lookup.setOtherPluginBlock(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, savedBlockData.getBoolean("other_plugin_custom_block"));
                            }
                            // Only the first stored inventory item is carried over.
                            if (savedBlockData.hasKey("CustomInventoryContents")) {
                                final NList inventoryContentsList = savedBlockData.getList("CustomInventoryContents", NBTType.Compound);
                                final NCompound nItem = (NCompound) inventoryContentsList.getOrAddCompound(0);
                                lookup.setInventoryItem(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, NItem.compoundToBukkitItem(nItem));
                            }
                        }
                        final NCompound attributes = blockCompound.getCompound("Attributes");
                        if (attributes != null) {
                            if (attributes.hasKey("Song")) {
                                lookup.setSong(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, attributes.getString("Song"));
                            }
                            if (attributes.hasKey("intrument")) {
                                lookup.setInstrument(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, attributes.getInt("intrument"));
                            }
                            if (attributes.hasKey("fire_age")) {
                                lookup.setFireAge(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, attributes.getInt("fire_age"));
                            }
                        }
                        final NCompound savedCropBlockData = blockCompound.getCompound("SavedCustomCropData");
                        if (savedCropBlockData != null) {
                            if (savedCropBlockData.hasKey("NamespacedID")) {
                                lookup.setCropId(chunkPos2D.x, chunkPos2D.z, position2.x, position2.y, position2.z, savedCropBlockData.getString("NamespacedID"));
                            }
                        }
                    }
                }
                // Delete existing region file, if present
                if (file.exists()) org.apache.commons.io.FileUtils.forceDelete(file);
                // Reached only when every block was copied and the file deleted. A failure partway
                // leaves the values already copied in the lookup and sends the file to quarantine.
                Log.info(ChatColor.GREEN + "Converted old " + regionFolderName + " of '" + world.getName() + "' in " + timer.elapsedMillis() + "ms.. Now deleting - " + file.getName());
            } catch (Throwable t) {
                quarantineCorrupted(regionFolderName, world, file, t);
            }
        }
    }

    /**
     * Copies the file into a "corrupted" folder beside it, then deletes the original. If either
     * step fails, the error is logged and the last check asks the operator to remove the file by
     * hand, since an existing file is picked up again by the next conversion of that region.
     */
    private static void quarantineCorrupted(String regionFolderName, World world, File file, Throwable t) {
        Log.error("Failed convering old " + regionFolderName + " file. Moving it into 'corrupted' folder. '" + world.getName() + "' - " + file.getName(), t);
        try {
            File oldDataFolder = new File(file.getParent(), "corrupted");
            File targetFile = new File(oldDataFolder, file.getName());
            Files.createDirectories(targetFile.getParentFile().toPath());
            FileUtils.copyFile(file, targetFile);
            FileUtils.forceDelete(file);
        } catch (Throwable t2) {
            Log.error("Error moving corrupted old " + regionFolderName + " region file to '_corrupted_old' folder", t2);
        }
        if (file.exists()) Log.error("Please stop the server and delete the old file: " + file.getAbsolutePath());
    }

    /**
     * Move old IA region files inside the world folder.
     *
     * @param storageFolderName the storage folder name to search inside the plugin's storage folder
     * @param newRegionFolderName the new folder name inside the world folder
     */
    public static void moveRegionFiles(String storageFolderName, String newRegionFolderName) {
        // Each subfolder of storage/<storageFolderName> is taken as a world name and copied into
        // that world's folder under newRegionFolderName. Plain files and "corrupted_data" are
        // skipped.
        final File storageFolder = new File(Main.getInstance().getDataFolder().getAbsolutePath(), "/storage/" + storageFolderName + "/");
        if (!storageFolder.exists()) return;

        File[] files = storageFolder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!file.isDirectory() || file.getName().equals("corrupted_data")) continue;
            final File newLocation = new File(Main.getInstance().getServer().getWorldContainer().getAbsolutePath(), file.getName() + "/" + newRegionFolderName);
            try {
                Files.createDirectories(newLocation.toPath());
                FileUtils.copyDirectory(file, newLocation);
                FileUtils.copyDirectory(file, new File(file, "_OLD"));
                FileUtils.deleteDirectory(file);
                Log.info(ChatColor.GREEN + "Moved region files to world folder. " + file + " -> " + newLocation);
            } catch (FileAlreadyExistsException e) {
                Log.error("Folder " + ChatColor.AQUA + file.toPath() + ChatColor.RED + " already exists. If you want to move old region files you have to do it manually.");
            } catch (IOException e) {
                Log.error("Failed to move region files to world folder. " + file + " -> " + newLocation);
                e.printStackTrace();
            }
        }
    }
}
