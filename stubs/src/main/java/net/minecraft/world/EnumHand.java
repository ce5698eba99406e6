// Stand-in for Minecraft's net.minecraft.world.EnumHand (Spigot names): only the members this plug-in calls.
package net.minecraft.world;

public enum EnumHand {
    a, b
}
