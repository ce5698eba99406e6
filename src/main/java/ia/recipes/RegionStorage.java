/*
 * Keeps loaded ChunkFluidData regions in a concurrent map keyed by an int region hash, and leaves
 * loading and lookup of a region to subclasses. Chunks map to regions of 32 by 32 chunks by
 * shifting their coordinates right by 5. readRegion and readRegionAsync build region data from
 * .pregion files under the world's itemsadder folder, or under slime_worlds for slime worlds.
 * Conversion of legacy files can run first, and a file that fails to load is copied into a
 * "_corrupted" sibling folder and deleted. saveAll and saveWorld write regions through
 * Scheduler.run, and the volatile saving flag is set while they run.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.AdvancedSlimePaperWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public abstract class RegionStorage {

    final Plugin plugin;

    @Deprecated
    final String regionFolder;
    /**
     * ConcurrentHashMap lets save tasks remove entries through the iterator while other threads
     * read the map; hasRegion builds keys with RegionFileBase.chunkRegionHash.
     */
    protected final Map<Integer, ChunkFluidData> regions = new ConcurrentHashMap<>();

    /**
     * volatile so a save running on another thread is seen by isSaving.
     */
    volatile boolean saving;

    public RegionStorage(Plugin plugin, String regionFolder) {
        this.plugin = plugin;
        this.regionFolder = regionFolder;

        // move region files from the old folders
        RegionConverter.moveRegionFiles("regions_data", "region_custom_blocks");
        RegionConverter.moveRegionFiles("regions_data_liquids", "region_custom_liquids");
    }

    public Map<Integer, ChunkFluidData> getRegions() {
        return regions;
    }

    public abstract ChunkFluidData loadRegion(World world, int regionX, int regionZ);

    public abstract ChunkFluidData getRegion(World world, int regionX, int regionZ);

    public ChunkFluidData getChunkData(Chunk chunk) {
        // The arithmetic shift floors, so chunk (-1, 40) falls in region (-1, 1).
        return loadRegion(chunk.getWorld(), chunk.getX() >> 5, chunk.getZ() >> 5);
    }

    public ChunkFluidData getLocationData(Location location) {
        return getChunkData(location.getChunk());
    }

    public boolean isSaving() {
        return saving;
    }

    // helpers
    public boolean hasRegion(Chunk chunk) {
        return isLoaded(RegionFileBase.chunkRegionHash(chunk));
    }

    public boolean isLoaded(int regionXZ) {
        return regions.containsKey(regionXZ);
    }

    /**
     * result is filled through result.to; when conversion leaves result.points() true, the
     * converted data is kept and no file is read.
     */
    public void readRegion(World world, int regionX, int regionZ, dev.lone.LoneLibs.Ref result) {
        File file = null;

        try {
            // convert legacy region files if enabled
            if (PluginConfig.convertLegacyRegionFiles) {
                RegionConverter.convertRegion(world, regionX, regionZ, result, null);

                if (result.points()) {
                    return;
                }
            }

            file = regionFile(world, regionX, regionZ, regionFolder);
            result.to(new ChunkFluidData(file, world));

        } catch (Throwable t) {
            // move corrupted region files
            if (file != null) {
                Log.error("Corrupted region data! Copying it into '_corrupted' folder. ", t);

                try {
                    // The copy happens before the delete; if the delete fails, the file still
                    // exists and the log asks for manual removal.
                    final File corrupted = regionFile(world, regionX, regionZ, regionFolder + "_corrupted");
                    Files.createDirectories(corrupted.getParentFile().toPath());
                    FileUtils.copyFile(file, corrupted);
                    FileUtils.forceDelete(file);
                } catch (Exception e2) {
                    Log.error("Error moving corrupted region to 'corrupted_data' folder", e2);
                }

                if (file.exists()) {
                    Log.error("Please stop the server and delete the old file: " + file.getAbsolutePath());
                }
            } else {
                Log.error("Error loading region file '" + regionX + ", " + regionZ + "'", t);
            }
        }
    }

    /**
     * The coordinates here go through getRegionFile and regionFileForChunk, which treat them as
     * chunk coordinates and shift them by 5.
     */
    public void readRegionAsync(World world, int regionX, int regionZ, dev.lone.LoneLibs.Ref result, Consumer<ChunkFluidData> handle) {
        File file = null;

        try {
            // convert legacy region files if enabled
            if (PluginConfig.convertLegacyRegionFiles) {
                RegionConverter.convertRegionAt(world, regionX, regionZ, result, handle);

                // Converted data is handed to handle at once and the file is not read.
                if (result.points()) {
                    if (handle != null) handle.accept((ChunkFluidData) result.v);

                    return;
                }
            } else if (handle != null) {
                file = getRegionFile(world, regionX, regionZ);
                result.to(new ChunkFluidData(file, world));

                handle.accept((ChunkFluidData) result.v);

                return;
            }

            file = getRegionFile(world, regionX, regionZ);
            result.to(new ChunkFluidData(file, world));
        } catch (Throwable t) {
            // move corrupted region files
            if (file != null) {
                Log.error("Corrupted region data! Copying it into '_corrupted' folder. ", t);

                try {
                    final File corrupted = regionFileForChunk(world, regionX, regionZ, regionFolder + "_corrupted");
                    Files.createDirectories(corrupted.getParentFile().toPath());
                    FileUtils.copyFile(file, corrupted);
                    FileUtils.forceDelete(file);
                } catch (Exception e2) {
                    Log.error("Error moving corrupted region to 'corrupted_data' folder", e2);
                }

                if (file.exists()) {
                    Log.error("Please stop the server and delete the old file: " + file.getAbsolutePath());
                }
            } else {
                Log.error("Error loading region file for chunk '" + regionX + ", " + regionZ + "'", t);
            }
        }
    }

    // save and unload all regions
    public void saveAll(boolean sync) {
        // Runs synchronously or not depending on sync; saving is set only once the task starts.
        Scheduler.run(() -> {
            try {
                Clock timer = new Clock();

                saving = true;

                int count = 0;
                Iterator<Map.Entry<Integer, ChunkFluidData>> it = regions.entrySet().iterator();

                while (it.hasNext()) {
                    final ChunkFluidData region = it.next().getValue();

                    try {
                        // Each region is saved, closed and then dropped; if any step throws, the
                        // region stays in the map and is not counted.
                        region.save(false);
                        region.closeSafely();
                        it.remove();
                        ++count;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        saving = true;
                    }
                }

                if (PluginConfig.logSaveLoadEnabled) {
                    long time = timer.elapsedMillis();

                    // The timing message is logged only when the run took at least
                    // logSaveLoadMinMs.
                    if (time >= PluginConfig.logSaveLoadMinMs)
                        Log.info(ChatColor.YELLOW + "Saved " + count + " regions of all worlds in " + time + "ms");
                }

                saving = false;
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }, sync);
    }

    void saveWorld(World world, boolean sync, boolean destroy) {
        // saving is set before scheduling, so isSaving is true even while an async task waits to
        // run.
        saving = true;

        Scheduler.run(() -> {
            try {
                Clock timer = new Clock();

                int count = 0;
                Iterator<ChunkFluidData> it = regions.values().iterator();

                while (it.hasNext()) {
                    final ChunkFluidData fluidData = it.next();
                    // Regions are matched to the world by name.
                    if (!fluidData.world.getName().equals(world.getName())) continue;

                    try {
                        fluidData.save(destroy);

                        // With destroy, the region is saved, dropped from the map and closed;
                        // otherwise it is saved and stays loaded.
                        if (destroy) {
                            it.remove();
                            fluidData.closeSafely();
                        }

                        ++count;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                if (PluginConfig.logSaveLoadEnabled) {
                    long time = timer.elapsedMillis();
                    if (time >= PluginConfig.logSaveLoadMinMs)
                        Log.info(ChatColor.YELLOW + world.getName() + ": saved " + count + " regions in " + time + "ms");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Reset outside the try, so saving clears even if the loop throws.
            saving = false;
        }, sync);
    }

    /**
     * Region (2, -3) in folder F of world W resolves to W's folder/itemsadder/F/r.2.-3.pregion;
     * slime worlds resolve under the server world container's slime_worlds/itemsadder/W/F.
     */
    static File regionFile(World world, int regionX, int regionZ, String regionFolder) {
        if (AdvancedSlimePaperWrapper.isSlimeWorld(world)) {
            File serverTmp = new File(Bukkit.getServer().getWorldContainer(), "slime_worlds");

            return Paths.get(serverTmp.getPath(), "itemsadder/" + world.getName(),
                    regionFolder,
                    "r." + regionX + "." + regionZ + ".pregion").toFile();
        }

        return Paths.get(world.getWorldFolder().getPath(), "itemsadder", regionFolder,
                "r." + regionX + "." + regionZ + ".pregion").toFile();
    }

    static File regionFileForChunk(World world, int chunkX, int chunkZ, String regionFolder) {
        // Chunk (40, -1) resolves to region file r.1.-1.
        return regionFile(world, chunkX >> 5, chunkZ >> 5, regionFolder);
    }

    public File getRegionFile(World world, int chunkX, int chunkZ) {
        return regionFileForChunk(world, chunkX, chunkZ, regionFolder);
    }

    public File getRegionFileAt(World world, int chunkX, int chunkZ) {
        // Passes its arguments straight through as region coordinates, unlike getRegionFile.
        return regionFile(world, chunkX, chunkZ, regionFolder);
    }
}
