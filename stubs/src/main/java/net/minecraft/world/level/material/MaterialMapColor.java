// Stand-in for Minecraft's net.minecraft.world.level.material.MaterialMapColor (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.material;

public class MaterialMapColor {
}
