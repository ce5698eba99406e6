// Stand-in for Minecraft's net.minecraft.sounds.SoundCategory (Spigot names): only the members this plug-in calls.
package net.minecraft.sounds;

public enum SoundCategory {
    a, b, c
}
