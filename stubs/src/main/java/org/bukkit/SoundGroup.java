// Stand-in for the Bukkit API's org.bukkit.SoundGroup: the sounds a block type makes.
package org.bukkit;

public interface SoundGroup {
    Sound getBreakSound();

    Sound getPlaceSound();
}
