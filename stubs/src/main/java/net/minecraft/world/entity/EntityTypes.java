// Stand-in for Minecraft's net.minecraft.world.entity.EntityTypes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

public class EntityTypes<T> {
    public EntitySize m() {
        return null;
    }
    public EntitySize n() {
        return null;
    }
}
