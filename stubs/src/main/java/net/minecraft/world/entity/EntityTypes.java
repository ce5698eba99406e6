// Stand-in for Minecraft's net.minecraft.world.entity.EntityTypes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

public class EntityTypes<T> {
    private final EntitySize size;
    public EntityTypes(EntitySize size) { this.size = size; }
    public EntitySize m() {
        return size;
    }
    public EntitySize n() {
        return size;
    }
}
