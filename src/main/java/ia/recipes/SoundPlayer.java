package ia.recipes;

import org.bukkit.Location;
import org.bukkit.Sound;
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

    /** Plays the sound to the player alone, then runs next after the given ticks. */
    public static void playThen(Sound sound, Player player, SoundCategory category, long ticks, Runnable next) {
        player.playSound(player.getLocation(), sound, category, 1f, 1f);
        Scheduler.runLater(next, ticks);
    }
}
