// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static Enchantment m;
    public static Enchantment n;
}
