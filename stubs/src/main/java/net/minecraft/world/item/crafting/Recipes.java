// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

public interface Recipes<T> {
    public static Recipes<?> a = new Recipes<>() { };
}
