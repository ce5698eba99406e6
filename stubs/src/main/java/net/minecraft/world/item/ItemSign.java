// Stand-in for Minecraft's net.minecraft.world.item.ItemSign (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item;

public class ItemSign extends ItemBlock {
}
