package ia.recipes;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.Powerable;

/**
 * Block classification and note-block queries; the queries needing server internals go to the
 * NoteBlockAdapter of the running version.
 */
public final class BlockChecks {

    /**
     * Material groups of the vanilla note-block instruments (bass drum, snare drum, sticks, bass
     * guitar), matched by material name.
     */
    public static final Tag<Material> STONE = tag("stone", ".*(STONE|ORE|BRICKS?|TERRACOTTA|OBSIDIAN|NETHERRACK|DEEPSLATE|GRANITE|DIORITE|ANDESITE|BASALT|PRISMARINE|QUARTZ|PURPUR).*|.*CONCRETE");
    public static final Tag<Material> SAND = tag("sand", ".*SAND|GRAVEL|.*CONCRETE_POWDER");
    public static final Tag<Material> SHATTERABLE = tag("shatterable", ".*GLASS.*|SEA_LANTERN|BEACON");
    public static final Tag<Material> WOOD = tag("wood", ".*(PLANKS|_LOG|_WOOD|_STEM|HYPHAE|BOOKSHELF|CHEST|JUKEBOX).*|NOTE_BLOCK|CRAFTING_TABLE");

    private static BlockChecks instance;

    private final NoteBlockAdapter adapter;

    private BlockChecks() {
        var constructor = ServiceLocator.findImplementationConstructor(NoteBlockAdapter.class, true, BlockChecks.class);
        try {
            adapter = constructor == null ? null : constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BlockChecks getInstance() {
        if (instance == null)
            instance = new BlockChecks();
        return instance;
    }

    /**
     * Plays the block's note; the returned data refers to the block below, which gives the
     * instrument.
     */
    public NoteData getNoteData(Block block) {
        NoteData data = adapter.getNoteData(block);
        if (data != null)
            data.block = block.getRelative(BlockFace.DOWN);
        return data;
    }

    /**
     * Plays the block's note with the stored instrument id.
     */
    public NoteData setNoteData(Block block, byte instrument) {
        return adapter.getNoteData(block, instrument);
    }

    public Instrument noteInstrumentAt(Block block) {
        return adapter.getNoteInstrument(block);
    }

    public Instrument instrumentOf(Block block) {
        return adapter.getInstrument(block);
    }

    public int indexOf(Material material) {
        return adapter.getItemId(material);
    }

    public boolean isReplaceableType(Material material) {
        return adapter.isPlant(material);
    }

    public static Instrument toInstrument(byte type) {
        return Instrument.getByType(type);
    }

    public static int surfaceHeight(Chunk chunk, int x, int z, HeightMap heightMap) {
        return getInstance().adapter.getHeightAt(chunk, x, z, heightMap);
    }

    public static boolean hasTileEntity(Block block) {
        return getInstance().adapter.hasTileEntity(block);
    }

    public static boolean isReplaceable(Block block) {
        return getInstance().adapter.isReplaceable(block);
    }

    /**
     * Air, liquid or a plant that a placed block replaces.
     */
    public static boolean isEmpty(Block block) {
        return block.isEmpty() || block.isLiquid() || getInstance().isReplaceableType(block.getType());
    }

    public static boolean isPlaceable(Block block) {
        return isEmpty(block);
    }

    public static boolean isSolid(Block block) {
        return block.getType().isSolid();
    }

    /**
     * A block that breaks without the block under it.
     */
    public static boolean needsRefresh(Block block) {
        return !block.isEmpty() && !block.isLiquid() && !block.getType().isSolid();
    }

    public static boolean isSupportingBlock(Block block) {
        return needsRefresh(block);
    }

    public static boolean isUnsupported(Block block) {
        return !block.getType().isSolid();
    }

    /**
     * Tile entities (containers...), doors, buttons, levers and other blocks that react to a right
     * click.
     */
    public static boolean isInteractable(Block block) {
        return block.getState() instanceof TileState || block.getBlockData() instanceof Powerable || block.getType() == Material.NOTE_BLOCK;
    }

    public static boolean isValidFurnace(Block block) {
        return block.getState() instanceof Furnace;
    }

    public static boolean isIn(Block block, Tag<Material> tag) {
        return tag.isTagged(block.getType());
    }

    private static Tag<Material> tag(String name, String regex) {
        NamespacedKey key = NamespacedKey.minecraft(name);
        return new Tag<>() {
            @Override
            public boolean isTagged(Material material) {
                return material.name().matches(regex);
            }

            @Override
            public NamespacedKey getKey() {
                return key;
            }
        };
    }
}
