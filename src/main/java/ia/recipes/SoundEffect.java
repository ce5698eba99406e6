/*
 * Named sound with volume and pitch, played in the master category for each player within 64
 * blocks in the location's world.
 */
package ia.recipes;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class SoundEffect extends LocationEffect
{
    public String soundName;
    public float volume;
    public float pitch;

    public SoundEffect(String sound, float volume, float pitch)
    {
        this.soundName = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void playAt(Location location)
    {
        for (Player player : (List<Player>) (List) location.getWorld().getPlayers())
        {
            if (location.distance(player.getLocation()) < 64)
            {
                // The sound is passed by name string, so resource pack sound names work as well as
                // built-in ones.
                player.playSound(location, soundName, SoundCategory.MASTER, volume, pitch);
            }
        }
    }
}
