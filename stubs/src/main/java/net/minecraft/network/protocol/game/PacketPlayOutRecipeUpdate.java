// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutRecipeUpdate (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class PacketPlayOutRecipeUpdate implements Packet<PacketListenerPlayOut> {
    public List<RecipeHolder<?>> a() {
        return null;
    }
    public List<IRecipe<?>> b() {
        return null;
    }
}
