/*
 * Builds one shared BlockData preset per supported material when the class loads, and presetFor
 * hands them out by material. presetFor returns the cached static instances, so every caller gets
 * the same object and any change made to it would be seen by all later callers.
 */
package ia.recipes;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;

public class BlockDataPresets {
    public static final BlockData brownMushroom;
    public static final BlockData redMushroom;
    public static final BlockData mushroomStem;
    public static final BlockData chorusPlant;
    public static final NoteBlock noteBlock;
    public static final BlockData fire;
    public static final BlockData tripwire;
    public static final BlockData air;

    static
    {
        chorusPlant = createPreset(Material.CHORUS_PLANT);
        mushroomStem = createPreset(Material.MUSHROOM_STEM);
        redMushroom = createPreset(Material.RED_MUSHROOM_BLOCK);
        brownMushroom = createPreset(Material.BROWN_MUSHROOM_BLOCK);
        noteBlock = (NoteBlock)createPreset(Material.NOTE_BLOCK);
        fire = createPreset(Material.FIRE);
        tripwire = createPreset(Material.TRIPWIRE);
        air = Bukkit.createBlockData(Material.AIR);
    }

    /**
     * Each supported material gets a fixed baseline state. The note block gets note 0, unpowered,
     * with the piano instrument; the four multiple-facing blocks get all six faces set; fire gets
     * age 0. Tripwire, and any other material, gets Bukkit's plain default data.
     */
    private static BlockData createPreset(Material material)
    {
        switch (material)
        {
            case NOTE_BLOCK:
                NoteBlock _noteBlock = (NoteBlock)Bukkit.createBlockData(material);
                _noteBlock.setNote(new Note(0));
                _noteBlock.setPowered(false);
                _noteBlock.setInstrument(Instrument.PIANO);
                return _noteBlock;
            case MUSHROOM_STEM:
            case BROWN_MUSHROOM_BLOCK:
            case RED_MUSHROOM_BLOCK:
            case CHORUS_PLANT:
                // The cast depends on all four listed materials producing MultipleFacing data, and
                // only those four case labels reach it.
                MultipleFacing _facing = (MultipleFacing)Bukkit.createBlockData(material);
                _facing.setFace(BlockFace.NORTH, true);
                _facing.setFace(BlockFace.SOUTH, true);
                _facing.setFace(BlockFace.EAST, true);
                _facing.setFace(BlockFace.WEST, true);
                _facing.setFace(BlockFace.DOWN, true);
                _facing.setFace(BlockFace.UP, true);
                return _facing;
            case FIRE:
                Fire _fire = (Fire)Bukkit.createBlockData(material);
                _fire.setAge(0);
                return _fire;
            case TRIPWIRE:
                return Bukkit.createBlockData(material);
        }

        return Bukkit.createBlockData(material);
    }

    /**
     * Returns null for any material without a preset, including AIR even though an air field
     * exists, so callers must check for null.
     */
    public static BlockData presetFor(Material material)
    {
        switch (material)
        {
            case NOTE_BLOCK:
                return noteBlock;
            case MUSHROOM_STEM:
                return mushroomStem;
            case BROWN_MUSHROOM_BLOCK:
                return brownMushroom;
            case RED_MUSHROOM_BLOCK:
                return redMushroom;
            case CHORUS_PLANT:
                return chorusPlant;
            case FIRE:
                return fire;
            case TRIPWIRE:
                return tripwire;
            default:
                return null;
        }
    }
}
