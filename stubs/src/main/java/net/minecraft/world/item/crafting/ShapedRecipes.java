// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

public class ShapedRecipes implements IRecipe<Object> {
}
