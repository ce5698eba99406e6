// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

public class ShapelessRecipes implements IRecipe<Object> {
}
