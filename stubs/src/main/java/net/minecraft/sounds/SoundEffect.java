// Stand-in for Minecraft's net.minecraft.sounds.SoundEffect (Spigot names): only the members this plug-in calls.
package net.minecraft.sounds;

import net.minecraft.resources.MinecraftKey;

public class SoundEffect {
    private final MinecraftKey key;
    private SoundEffect(MinecraftKey key) { this.key = key; }
    public static SoundEffect a(MinecraftKey key) { return new SoundEffect(key); }
    public MinecraftKey a() { return key; }
}
