package ia.recipes;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEffect;

import org.bukkit.Instrument;
import org.bukkit.block.Block;

/**
 * What a note block plays: note, pitch, sound and instrument.
 */
public class NoteData {
    public byte note;
    public float pitch;
    public Holder<SoundEffect> sound;
    /**
     * Key of a head's custom sound, or null.
     */
    public String soundKey;
    public Instrument instrument;
    public boolean showParticle;
    /**
     * The block that gives the instrument.
     */
    public Block block;
}
