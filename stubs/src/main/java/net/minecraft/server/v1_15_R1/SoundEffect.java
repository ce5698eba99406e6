// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.SoundEffect (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class SoundEffect {
    /** The sound's key; the plug-in reads this field by reflection. */
    private MinecraftKey a;
}
