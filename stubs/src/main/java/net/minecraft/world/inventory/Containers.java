// Stand-in for Minecraft's net.minecraft.world.inventory.Containers (Spigot names): only the members this plug-in calls.
package net.minecraft.world.inventory;

public class Containers<T> {
}
