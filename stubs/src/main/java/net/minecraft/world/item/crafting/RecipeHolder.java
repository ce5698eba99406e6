// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.MinecraftKey;

public class RecipeHolder<T extends IRecipe<?>> {
    private final MinecraftKey id;
    private final T value;
    public RecipeHolder(MinecraftKey id, T value) { this.id = id; this.value = value; }
    public MinecraftKey a() { return id; }
    public T b() { return value; }
}
