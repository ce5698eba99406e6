// Stand-in for Minecraft's net.minecraft.world.EnumInteractionResult (Spigot names): only the members this plug-in calls.
package net.minecraft.world;

public enum EnumInteractionResult {
    a, b, c, d, e;
    public boolean a() { return this == a || this == b; }
}
