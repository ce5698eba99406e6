package ia.recipes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Note-block and block-state queries that need the server internals (1.20 and later); one
 * implementation per server version, created by BlockChecks.
 */
public interface NoteBlockAdapter {

    /**
     * Item ids by material, filled lazily by getItemId.
     */
    Map<Material, Integer> ITEM_ID_CACHE = new HashMap<>();

    @Deprecated
    Class<?> getMapColorClass();

    @Deprecated
    boolean canPlace(Block block, BlockContext context);

    boolean isPowered(Block block);

    boolean isTileEntityMaterial(Material material);

    boolean hasTileEntity(Block block);

    boolean isSolidBlock(Block block);

    boolean isReplaceable(Block block);

    boolean isFloorSupported(Block block);

    int getHeightAt(Chunk chunk, int x, int z, HeightMap type);

    void setAdapter(BlockChecks adapter);

    int getItemId(Material material);

    Instrument getInstrument(Block block);

    /**
     * Plays the note of the block with the instrument of the block below; null if a head on top
     * has no sound.
     */
    NoteData getNoteData(Block block);

    /**
     * Plays the note of the block with the given instrument id.
     */
    NoteData getNoteData(Block block, byte instrument);

    /**
     * Like getNoteData(Block), without playing anything.
     */
    NoteData readNoteData(Block block);

    Instrument getNoteInstrument(Block block);

    boolean isPlant(Material material);
}
