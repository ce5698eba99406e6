// Stand-in for Minecraft's net.minecraft.util.RandomSource (Spigot names): only the members this plug-in calls.
package net.minecraft.util;

public interface RandomSource {
    public static RandomSource a() { return new RandomSource() { }; }
    public default long g() { return 0L; }
}
