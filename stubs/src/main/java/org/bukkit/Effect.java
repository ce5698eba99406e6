// Stand-in for the Bukkit API's org.bukkit.Effect: the effects this plug-in plays.
package org.bukkit;

public enum Effect {
    STEP_SOUND
}
