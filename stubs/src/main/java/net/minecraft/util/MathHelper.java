// Stand-in for Minecraft's net.minecraft.util.MathHelper (Spigot names): only the members this plug-in calls.
package net.minecraft.util;

public class MathHelper {
    public static float a(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static float c(float a, float b) { return g(b - a); }
    public static float c(float from, float to, float step) { float d = g(to - from); return from + a(d, -step, step); }
    public static float d(float a, float b) { return g(b - a); }
    /**
     * Exact here; the game's version uses a table-based approximation, so results differ slightly.
     */
    public static double d(double y, double x) { return Math.atan2(y, x); }
    public static float e(float value) { return g(value); }
    public static float g(float degrees) { float f = degrees % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }
    public static int a(double value) { return (int) Math.floor(value); }
}
