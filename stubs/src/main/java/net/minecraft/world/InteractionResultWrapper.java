// Stand-in for Minecraft's net.minecraft.world.InteractionResultWrapper (Spigot names): only the members this plug-in calls.
package net.minecraft.world;

public class InteractionResultWrapper<T> {
    public EnumInteractionResult a() {
        return null;
    }
    public T b() {
        return null;
    }
}
