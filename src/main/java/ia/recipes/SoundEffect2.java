/*
 * Plays one configured sound to a player or to everyone nearby. The constructor tries the string
 * as a Sound constant and otherwise keeps it as a custom name. playTo prefers that constant, then
 * the custom name, then the fallback sound passed in, with volume and pitch defaulting to 1.
 */
package ia.recipes;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundEffect2 {
    String soundName;
    Sound namedSound;
    Sound sound;
    float volume;
    float pitch;

    public SoundEffect2(String value, Sound sound) {
        this.sound = sound;
        this.pitch = 1f;
        this.volume = 1f;

        // A null value leaves only the fallback sound.
        if (value == null) {
            return;
        }

        try {
            // Sound.valueOf throws for names that are not constants, which routes them to the
            // custom-name branch.
            namedSound = Sound.valueOf(value);
        } catch (Exception e) {  // custom sound
            soundName = value;
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void playTo(Player player, Location loc) {
        if(!hasSound()) {
            return;
        }
        if (namedSound != null) {
            player.playSound(loc, namedSound, volume, pitch);
        } else if (soundName != null) {
            player.playSound(loc, soundName, volume, pitch);
       } else if (sound != null) {
            player.playSound(loc, sound, volume, pitch);
        }
    }

    public void playNear(Location loc) {
        if (!hasSound()) {
            return;
        }
        // Every player BlockUtil.getNearbyPlayers returns for radius 16 hears it at loc.
        List<Player> players = BlockUtil.getNearbyPlayers(loc, 16);
        for (Player player : players) {
            playTo(player, loc);
        }
    }

    public boolean hasSound() {
        return namedSound != null || soundName != null || sound != null;
    }
}
