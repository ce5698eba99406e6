package ia.recipes;

import dev.lone.LoneLibs.Ref;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

/**
 * The region store in use: a region is read on first access and stays loaded until saved.
 */
public class RegionKeyProvider extends RegionStorage {

    public RegionKeyProvider(Plugin plugin, String regionFolder) {
        super(plugin, regionFolder);
    }

    @Override
    public synchronized ChunkFluidData loadRegion(World world, int regionX, int regionZ) {
        ChunkFluidData region = getRegion(world, regionX, regionZ);
        if (region == null) {
            Ref result = Ref.empty();
            readRegion(world, regionX, regionZ, result);
            region = (ChunkFluidData) result.v;
            if (region != null) regions.put(region.hash, region);
        }
        return region;
    }

    @Override
    public ChunkFluidData getRegion(World world, int regionX, int regionZ) {
        return regions.get(ChunkFluidData.regionHash(world, regionX, regionZ));
    }

    /**
     * Works from the block coordinates, so the chunk is not loaded.
     */
    public ChunkFluidData getBlockChunkData(Block block) {
        return loadRegion(block.getWorld(), block.getX() >> 9, block.getZ() >> 9);
    }

    public ChunkFluidData getWorldChunkData(World world, int chunkX, int chunkZ) {
        return loadRegion(world, chunkX >> 5, chunkZ >> 5);
    }
}
