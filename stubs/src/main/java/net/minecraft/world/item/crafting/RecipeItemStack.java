// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeItemStack (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class RecipeItemStack {
    public ItemStack[] a() {
        return null;
    }
}
