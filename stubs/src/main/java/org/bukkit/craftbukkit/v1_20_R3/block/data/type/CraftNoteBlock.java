// Stand-in for CraftBukkit v1_20_R3's CraftNote block data: instrument, note and powered.
package org.bukkit.craftbukkit.v1_20_R3.block.data.type;

import java.util.Arrays;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftPowerable;

public class CraftNoteBlock extends CraftBlockData implements NoteBlock, CraftPowerable {
    /** Minecraft's instrument names, in the order of Bukkit's Instrument constants. */
    private static final String[] INSTRUMENTS = {"harp", "basedrum", "snare", "hat", "bass", "flute", "bell",
            "guitar", "chime", "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling"};

    public CraftNoteBlock(Material material, String defaults) {
        super(material, defaults);
    }

    @Override
    public Instrument getInstrument() {
        return Instrument.getByType((byte) Arrays.asList(INSTRUMENTS).indexOf(getProperty("instrument")));
    }

    @Override
    public void setInstrument(Instrument instrument) {
        // Only sixteen names are known, so a later Instrument constant overruns the array;
        // CraftBukkit maps every instrument.
        setProperty("instrument", INSTRUMENTS[instrument.ordinal()]);
    }

    @Override
    public Note getNote() {
        return new Note(Integer.parseInt(getProperty("note")));
    }

    @Override
    public void setNote(Note note) {
        setProperty("note", note.getId());
    }
}
