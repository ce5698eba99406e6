// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.SoundEffectType (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class SoundEffectType {
    /** The break sound; the plug-in reads this field by reflection. */
    private SoundEffect z;
    /** The place sound; the plug-in reads this field by reflection. */
    private SoundEffect B;
}
