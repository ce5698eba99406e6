// Stand-in for Minecraft's net.minecraft.world.level.material.Material (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.material;

public class Material {
    public static Material F;
    public static Material Q;
    public static Material a;
    public static Material e;
    public static Material g;
    public static Material i;
    public static Material j;
    public static Material l;
    public static Material z;
    public boolean a() {
        return false;
    }
    public boolean isLiquid() {
        return false;
    }
}
