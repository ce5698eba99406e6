// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
