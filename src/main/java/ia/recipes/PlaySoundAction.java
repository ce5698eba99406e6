/*
 * Plays a sound by name at the player's location, in a sound category read from text.
 */
package ia.recipes;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlaySoundAction extends ItemAction{
    public final String sound;
    public final float volume;
    public final float pitch;
    public final SoundCategory category;

    public PlaySoundAction(String sound, float volume, float pitch, String category) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        // SoundCategory.MASTER is passed to EnumLookup.find as the fallback for the category text.
        this.category = EnumLookup.find(category, SoundCategory.class, SoundCategory.MASTER);
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Each trigger plays the sound twice at the same spot: first at volume and pitch 1, then
        // with the configured volume and pitch.
        SoundPlayer.play(player.getLocation(), sound, category, 1f, 1f);
        SoundPlayer.play(player.getLocation(), sound, category, volume, pitch);
        return ActionResult.success();
    }
}
