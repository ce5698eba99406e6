// Stand-in for Minecraft's net.minecraft.world.entity.EnumItemSlot (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    a, b, c, d, e, f;
    public static EnumItemSlot a(String name) { return a; }
    public static EnumItemSlot fromName(String name) { return a; }
}
