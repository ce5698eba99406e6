package ia.recipes;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/**
 * Plays a sound by its resource name (vanilla or from the pack) at a location.
 */
public class SoundPlayer {
    /** For every player in the world; the client fades it by distance. */
    public static void play(Location loc, String sound, SoundCategory category, float volume, float pitch) {
        for (Player player : loc.getWorld().getPlayers())
            playTo(player, loc, sound, category, volume, pitch);
    }

    public static void playTo(Player player, Location loc, String sound, SoundCategory category, float volume, float pitch) {
        player.playSound(loc, sound, category, volume, pitch);
    }
}
