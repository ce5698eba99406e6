// Stand-in for Minecraft's net.minecraft.world.item.Items (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item;

public class Items {
    public static Item pF;
    public static Item rt;
    public static Item qs;
    public static Item sk;
    public static Item qU;
    public static Item sR;
    public static Item rr;
    public static Item tp;
    public static Item rv;
    public static Item tt;
    public static Item sh;
    public static Item ug;
}
