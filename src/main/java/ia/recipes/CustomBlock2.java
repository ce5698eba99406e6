/*
 * Maps numeric internal ids onto vanilla block states (mushroom blocks, chorus plants, note
 * blocks, tripwire or spawners), and writes, clears and shows break particles for the custom block
 * each id stands for. Static helpers turn an id into a Material, a BlockType and a BlockData by
 * unpacking its bits, caching each built BlockData by id. At class load a static block fills
 * per-type id-to-BlockData tables, which the findId helpers search in reverse. Each instance picks
 * its BlockData in the constructor from its definition's block type and id. Then place and
 * clearBlock write that state through BlockPlacer or, for TILE blocks, hand the block to the
 * spawner adapter.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.WeakConcurrentCacheHashMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;

public class CustomBlock2 {
    /**
     * Order matters: tripwireData walks it from the end, so SELF, WEST, UP, SOUTH, NORTH, EAST and
     * DOWN read bits 0 to 6 of the offset id.
     */
    static final BlockFace[] blockFaces = {BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST, BlockFace.SELF};
    /**
     * Shared by noteData, tripwireData and multipleFacingData and keyed by id alone; each checks
     * it before building a new BlockData and stores what it builds.
     */
    static final WeakConcurrentCacheHashMap blockDataCache = new WeakConcurrentCacheHashMap();

    /**
     * Empties the shared cache, so the next lookup for any id builds its BlockData again through
     * Bukkit.
     */
    public static void clearCache() {
        blockDataCache.deleteCompletely();
    }

    public final BlockItem definition;
    public final int id;
    /**
     * Break-particle mode after the constructor's fallback from BLOCK to ITEM.
     */
    public final BreakParticles placement;
    /**
     * Optional override checked first by spawnBreakParticles, ahead of customItem and placement.
     */
    public Material material;
    public CustomItem customItem;
    public boolean placeable;
    public boolean wireExempt;
    public boolean waterPlaceable;
    public boolean lavaPlaceable;
    public final int lightLevel;

    public final int hardness;
    public final List variants;
    /**
     * State that place and clearBlock write; stays null for TILE and for any block type the
     * constructor has no branch for.
     */
    private BlockData blockData;
    /**
     * Material implied by the id range, forced to SPAWNER when the definition is TILE.
     */
    private Material vanillaMaterial;
    @Deprecated
    private final HashMap faceStates;

    /**
     * Opaque value that this class only stores and returns.
     */
    private Object attachment;

    public CustomBlock2(BlockItem definition, int id, BreakParticles placement, boolean placeable, boolean wireExempt, boolean waterPlaceable, boolean lavaPlaceable, int lightLevel, int hardness, List variants) {
        this.definition = definition;
        this.id = id;
        this.placeable = placeable;
        this.wireExempt = wireExempt;
        this.waterPlaceable = waterPlaceable;
        this.lavaPlaceable = lavaPlaceable;
        this.lightLevel = lightLevel;
        this.hardness = hardness;
        this.variants = variants;

        // BLOCK_CRACK particles need block data from the definition's material, so a non-block
        // material falls back to ITEM particles.
        if (!definition.getType().isBlock() && placement == BreakParticles.BLOCK)
            this.placement = BreakParticles.ITEM;
        else
            this.placement = placement;

        // Derived from the id even when the definition's blockType differs; TILE then overrides it
        // below.
        this.vanillaMaterial = materialFor(id);
        this.faceStates = new HashMap();

        if (definition.blockType == BlockType.TILE) {
            this.vanillaMaterial = Material.SPAWNER;

        } else if (definition.blockType == BlockType.REAL_NOTE) {
            blockData = dataFor(id, definition.blockType);
            blockData = CustomBlock2.noteData(id);

        } else if (definition.blockType == BlockType.REAL_WIRE) {
            blockData = CustomBlock2.tripwireData(id);

        } else if ((definition.blockType == BlockType.REAL) || (definition.blockType == BlockType.REAL_TRANSPARENT)) {
            // Uses vanillaMaterial, so the mushroom or chorus material comes from the id range.
            blockData = multipleFacingData(id, definition, vanillaMaterial, faceStates);

        } else {
            // FIRE, or a null type, only prints a stack trace here and leaves blockData null.
            try {
                throw new Exception("Not implemented");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null is only reported for definitions whose isSpecialBlock is true; construction still
        // completes.
        if (blockData == null && definition.isSpecialBlock()) {
            Log.warn(String.format("&cFailed to load BlockData of &b%s&c with internal id &b%d&c, type &b%s&c. &eTry to delete storage/xx_ids_cache.yml file and restart.", definition.getNamespacedID(), id, definition.blockType));
        }

    }

    /**
     * Fixed id ranges pick the material: for example id 300 gives NOTE_BLOCK, id 1010 gives
     * TRIPWIRE, and negative ids or ids from 1136 up give SPAWNER.
     */
    public static Material materialFor(int id) {
        if (id >= 0 && id < 63) {
            return Material.BROWN_MUSHROOM_BLOCK;

        } else if (id >= 64 && id < 127) {
            return Material.RED_MUSHROOM_BLOCK;

        } else if (id >= 128 && id < 191) {
            return Material.MUSHROOM_STEM;

        } else if (id >= 192 && id < 255) {
            return Material.CHORUS_PLANT;

        } else if (id >= 256 && id <= 1006) {
            return Material.NOTE_BLOCK;

        } else if (id >= 1007 && id < 1136) {
            return Material.TRIPWIRE;

        } else {
            return Material.SPAWNER;
        }
    }

    /**
     * Uses the same ranges as materialFor, so both must change together; the three mushroom ranges
     * all give REAL.
     */
    public static BlockType typeFor(int id) {
        if (id >= 0 && id < 63) {
            return BlockType.REAL;

        } else if (id >= 64 && id < 127) {
            return BlockType.REAL;

        } else if (id >= 128 && id < 191) {
            return BlockType.REAL;

        } else if (id >= 192 && id < 255) {
            return BlockType.REAL_TRANSPARENT;

        } else if (id >= 256 && id <= 1006) {
            return BlockType.REAL_NOTE;

        } else if (id >= 1007 && id < 1136) {
            return BlockType.REAL_WIRE;

        } else {
            return BlockType.TILE;
        }
    }

    /**
     * Reads the prebuilt table for the type, returning null when the type has no table or the id
     * is absent from it.
     */
    public static BlockData dataFor(int id, BlockType type) {
        Map states = (Map) blockStatesByType.get(type);
        if (states != null) {
            return (BlockData) states.get(id);
        }

        return null;
    }

    /**
     * Materials with a fixed instrument, checked by vanillaInstrumentOf before any tag group.
     */
    private static final HashMap instrumentByMaterial = new HashMap();
    // runs on every construction
    {
        instrumentByMaterial.put(Material.CLAY, Instrument.FLUTE);
        instrumentByMaterial.put(Material.GOLD_BLOCK, Instrument.BELL);
        instrumentByMaterial.put(Material.PACKED_ICE, Instrument.CHIME);
        instrumentByMaterial.put(Material.BONE_BLOCK, Instrument.XYLOPHONE);
        instrumentByMaterial.put(Material.IRON_BLOCK, Instrument.IRON_XYLOPHONE);
        instrumentByMaterial.put(Material.SOUL_SAND, Instrument.COW_BELL);
        instrumentByMaterial.put(Material.PUMPKIN, Instrument.DIDGERIDOO);
        instrumentByMaterial.put(Material.EMERALD_BLOCK, Instrument.BIT);
        instrumentByMaterial.put(Material.HAY_BLOCK, Instrument.BANJO);
        instrumentByMaterial.put(Material.GLOWSTONE, Instrument.PLING);
    }

    // this is in order
    private static final String[] instrumentNames = new String[] { "harp", "basedrum", "snare", "hat", "bass", "flute", "bell", "guitar", "chime", "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling" };
    /**
     * Lowercase instrument names mapped to the Instrument constant at the same position.
     */
    private static final HashMap instrumentByName = new HashMap();

    {
        // Pairs names with Instrument.values() by index, so it relies on the enum's declaration
        // order matching instrumentNames.
        for (int i = 0, len = instrumentNames.length; i < len; i++) {
            instrumentByName.put(instrumentNames[i], Instrument.values()[i]);
        }
    }

    /**
     * Indexes instrumentNames by the instrument's type byte, the inverse of the instrumentByName
     * pairing.
     */
    public static String getInstrumentName(Instrument instr) {
        return instrumentNames[instr.getType()];
    }

    public static Instrument instrumentByName(String name) {
        return (Instrument) instrumentByName.get(name);
    }

    /**
     * Resolves the name through instrumentByName first; an unknown name yields a null instrument
     * and therefore no match.
     */
    public static Integer findIdByNote(int note, String instrument, boolean powered) {
        return findIdByInstrument(note, instrumentByName(instrument), powered);
    }

    /**
     * Linear scan of the REAL_NOTE table returning the first id whose note id, instrument and
     * powered flag all equal the arguments, or null.
     */
    public static Integer findIdByInstrument(int note, Instrument instrument, boolean powered) {
        Map states = (Map) blockStatesByType.get(BlockType.REAL_NOTE);
        if (states != null) {

            for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
                NoteBlock data = (NoteBlock) entry.getValue();
                if ((data.getNote().getId() == note) && (data.getInstrument() == instrument) && (data.isPowered() == powered)) {
                    return (Integer) entry.getKey();
                }
            }
        }

        return null;
    }

    /**
     * Reverse lookup: returns the first id whose stored BlockData matches the given data, or null
     * when none does or the type has no table, as with TILE.
     */
    public static Integer findIdByData(BlockData data, BlockType type) {
        Map states = (Map) blockStatesByType.get(type);

        if (states != null) {
            Iterator i = states.entrySet().iterator();

            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();

                if (((BlockData) entry.getValue()).matches(data)) {
                    return (Integer) entry.getKey();
                }
            }
        }

        return null;
    }

    /**
     * Chooses between BlockChecks and the local lookup by the ChatVersionFlags.isAtLeast1201 flag.
     */
    @Deprecated
    public static Instrument instrumentOf(Block block) {
        if(ChatVersionFlags.isAtLeast1201) {
            return BlockChecks.getInstance().instrumentOf(block);
        } else {
            return vanillaInstrumentOf(block);
        }
    }

    @Deprecated
    public static Instrument vanillaInstrumentOf(Block block) {
        // Air short-circuits to PIANO, the same default used when nothing below matches.
        if(block.getType() == Material.AIR) {
            return Instrument.PIANO;
        }
        Instrument instr = Instrument.PIANO;
		
		// Exact materials win first, then the tag groups in the order listed; a block in several
		// groups gets the first match.
		if(instrumentByMaterial.containsKey(block.getType())) {
			instr = (Instrument)instrumentByMaterial.get(block.getType());
		} else if(BlockChecks.isIn(block, Tag.WOOL)) {
            instr = Instrument.GUITAR;
		} else if(BlockChecks.isIn(block, BlockChecks.STONE)) {
			instr = Instrument.BASS_DRUM;
        } else if(BlockChecks.isIn(block, BlockChecks.SAND)) {
			instr = Instrument.SNARE_DRUM;
		} else if(BlockChecks.isIn(block, BlockChecks.SHATTERABLE)) {
			instr = Instrument.STICKS;
        } else if(BlockChecks.isIn(block, BlockChecks.WOOD)) {
			instr = Instrument.BASS_GUITAR;
        }
        return instr;
    }

    /**
     * Ids below 1007 return null; higher ids come from the cache or are built once.
     */
    public static BlockData tripwireData(int id) {
        if (id < 1007) {
            return null;
        } else {
            Tripwire data = (Tripwire) blockDataCache.get(id);
            if (data != null) {
                return data;
            } else {
                Tripwire wire = (Tripwire) Bukkit.createBlockData(materialFor(id));
                // each bit of the offset id maps to one tripwire state
                int state = id - 1007;
                // Walking blockFaces backwards gives SELF bit 0 (powered), WEST bit 1, UP bit 2
                // (disarmed), SOUTH bit 3, NORTH bit 4, EAST bit 5 and DOWN bit 6 (attached); e.g.
                // id 1012 has offset 5, so powered and disarmed are set and every face and
                // attached stay false.
                for (int i = 0; i < CustomBlock2.blockFaces.length; i++) {
                    BlockFace face = CustomBlock2.blockFaces[blockFaces.length - 1 - i];
                    if (face == BlockFace.DOWN) {
                        wire.setAttached((state & 1 << i) != 0);
                    } else if (face == BlockFace.UP) {
                        wire.setDisarmed((state & 1 << i) != 0);
                    } else if (face == BlockFace.SELF) {
                        wire.setPowered((state & 1 << i) != 0);
                    } else {
                        wire.setFace(face, (state & 1 << i) != 0);
                    }
                }
                blockDataCache.put(id, wire);
                return wire;
            }
        }
    }

    /**
     * Ids below 256 return null; others come from the cache or are built once.
     */
    public static BlockData noteData(int id) {
        if (id < 256) {
            return null;
        } else {
            NoteBlock data = (NoteBlock) blockDataCache.get(id);
            if (data != null) {
                return data;
            } else {
                // Offsets 0 to 374 are unpowered and 375 up are powered; the remainder then splits
                // into 25 notes per instrument index.
                int state = id - 256;
                NoteBlock block = (NoteBlock) Bukkit.createBlockData(Material.NOTE_BLOCK);

                // first calculate powered
                boolean powered = false;
                if (state >= 375) {
                    powered = true;
                    state -= 375;
                }
                // Adding 25 makes the instrument index start at 1; e.g. id 300 gives state 44,
                // then 69, instrument index 2 and note 19, while id 631 gives the same note as id
                // 256 but powered.
                state += 25;

                // then instr + note
                int i = state / 25;
                int n = state - 25 * i;
                block.setInstrument(BlockChecks.toInstrument((byte) i));
                block.setNote(new Note(n));
                block.setPowered(powered);

                blockDataCache.put(id, block);
                return block;
            }
        }
    }

    /**
     * Overload without face recording, used by the static tables.
     */
    public static MultipleFacing multipleFacingData(int id, BlockItem blockItemDefinition, Material material) {
        return CustomBlock2.multipleFacingData(id, blockItemDefinition, material, null);
    }

    // blockItemDefinition can be null when building the static lookup tables
    public static MultipleFacing multipleFacingData(int id, BlockItem blockItemDefinition, Material material, HashMap faceStates) {
        // The cache is keyed by id alone, so the material argument only matters the first time an
        // id is built.
        BlockData data = (BlockData) blockDataCache.get(id);

        if (data != null) {
            return (MultipleFacing) data;

        } else {
            data = Bukkit.createBlockData(material);
            if(data instanceof MultipleFacing) {
                MultipleFacing vine = (MultipleFacing) data;
                // Only the low six bits of the id are read, so each 64-id range reuses the same
                // face patterns; backwards this gives WEST bit 0, UP bit 1, SOUTH bit 2, NORTH bit
                // 3, EAST bit 4, DOWN bit 5, so id 70 (low bits 000110) turns on UP and SOUTH
                // only.
                BlockFace[] blockFaces = new BlockFace[]{BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST};

                for (int i = 0; i < blockFaces.length; i++) {
                    vine.setFace(blockFaces[blockFaces.length - 1 - i], (id & 1 << i) != 0);

                    if (faceStates != null) {
                        faceStates.put(blockFaces[blockFaces.length - 1 - i], (id & 1 << i) != 0);
                    }
                }
            } else {
                Log.warn("Error. !data instanceof MultipleFacing: " + blockItemDefinition.getNamespacedID() + " | " + blockItemDefinition.getType() + " | " + blockItemDefinition.blockType + " | " + material + " | " + id);
                for (int i = 0; i < 15; i++) {
                    Log.warn("To fix this error please read this:" + ChatColor.AQUA + " https://support.example/issues/186");
                }
            }

            blockDataCache.put(id, data);

            return (MultipleFacing) data;
        }
    }

    /**
     * Per-BlockType tables from id to prebuilt BlockData, read by dataFor and the findId methods.
     */
    private static final Map blockStatesByType;

    static {
        blockStatesByType = new HashMap();
        Map brownMushrooms = new HashMap();
        for (int i = 0; i < 63; i++) {
            brownMushrooms.put(i, multipleFacingData(i, null, Material.BROWN_MUSHROOM_BLOCK));
        }

        Map redMushrooms = new HashMap();
        for (int i = 64; i < 127; i++) {
            redMushrooms.put(i, multipleFacingData(i, null, Material.RED_MUSHROOM_BLOCK));
        }
        blockStatesByType.put(BlockType.REAL, redMushrooms);

        Map mushroomStems = new HashMap();
        for (int i = 128; i < 191; i++) {
            mushroomStems.put(i, multipleFacingData(i, null, Material.MUSHROOM_STEM));
        }
        blockStatesByType.put(BlockType.REAL, mushroomStems);

        Map chorusPlants = new HashMap();
        for (int i = 193; i < 255; i++) {
            chorusPlants.put(i, multipleFacingData(i, null, Material.CHORUS_PLANT));
        }
        blockStatesByType.put(BlockType.REAL_TRANSPARENT, chorusPlants);

        Map notes = new HashMap();
        for (int i = 256; i < 1006; i++) {
            notes.put(i, CustomBlock2.noteData(i));
        }
        blockStatesByType.put(BlockType.REAL_NOTE, notes);

        Map wires = new HashMap();
        for (int i = 1008; i < 1136; i++) {
            wires.put(i, CustomBlock2.tripwireData(i));
        }
        blockStatesByType.put(BlockType.REAL_WIRE, wires);
    }
    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public CustomItem getCustomItem() {
        return customItem;
    }

    public void setCustomItem(CustomItem customItem) {
        this.customItem = customItem;
    }

    @Deprecated
    public HashMap getFaceStates() {
        return this.faceStates;
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public Material getVanillaMaterial() {
        return vanillaMaterial;
    }

    /**
     * Also accepts STRING for a tripwire block, since string is the item form of tripwire.
     */
    public boolean isMaterial(Material oldMat) {
        if (vanillaMaterial.equals(oldMat)) {
            return true;
        } else {
            return vanillaMaterial.equals(Material.TRIPWIRE) && oldMat.equals(Material.STRING);
        }
    }

    /** Takes away the light a light-emitting block put above it. */
    public void refresh(Location location) {
        // Only blocks whose definition emits light trigger a light-engine update.
        if (definition.lightLevel > 0)
            ItemManager.getInstance().lightEngine.updateAt(location, false);
    }

    public void removeBlock(Block block) {
        place(block, true);
    }

    public void place(Block block, boolean silent) {
        // don't unset tiles
        if (removeTileEntity(block)) {
            return;
        }

        // Null for unsupported types, in which case nothing is written.
        if (blockData != null) {
            // apply the vanilla block state
            BlockPlacer.getInstance().setBlockData(block, blockData, silent);
        }
    }

    /**
     * Like place but always silent.
     */
    public void clearBlock(Block block) {
        // don't unset tiles
        if (removeTileEntity(block)) {
            return;
        }

        if (blockData != null) {
            BlockPlacer.getInstance().setBlockData(block, blockData, true);
        }
    }

    /**
     * For TILE definitions sets the spawner item on the block through the adapter and returns
     * true; every other type returns false without touching the block.
     */
    private boolean removeTileEntity(Block block) {
        if (definition.blockType == BlockType.TILE) {
            FakeBlockSender.getAdapter().setSpawnerItem(block, definition);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the particle source in priority order: none for tripwire, then the material
     * override, then customItem, then the placement mode.
     */
    public void spawnBreakParticles(Location loc) {
        if (definition.blockType == BlockType.REAL_WIRE) {
            return;
        }

        if (material != null) {
            // The 0.5 offsets centre the particles on the block; each branch uses the same count,
            // spread and speed.
            loc.getWorld().spawnParticle(Particle.BLOCK_CRACK, loc.clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, material.createBlockData());

		} else if(customItem != null) {
			loc.getWorld().spawnParticle(Particle.ITEM_CRACK, loc.clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, customItem);

		} else {
            switch (placement) {
                case BLOCK:
                    loc.getWorld().spawnParticle(Particle.BLOCK_CRACK, loc.clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, definition.getType().createBlockData());
                    break;
                case ITEM:
                    loc.getWorld().spawnParticle(Particle.ITEM_CRACK, loc.clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, definition);
                    break;
                // VANILLA shows the vanilla state's own particles and is skipped when blockData is
                // null.
                case VANILLA:
                    if (blockData != null) {
                        FakeBlockSender.spawnBlockParticles(loc, blockData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public Object getAttachment() {
        return this.attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }
}
