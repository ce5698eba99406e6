// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.resources.MinecraftKey;

public interface RecipeSerializer<T extends IRecipe<?>> {
    default T a(MinecraftKey key, PacketDataSerializer in) {
        return null;
    }
    default T a(PacketDataSerializer in) {
        return null;
    }
    default T b(MinecraftKey key, PacketDataSerializer in) {
        return null;
    }
    default void a(PacketDataSerializer out, T recipe) {
    }
}
