// Stand-in for Minecraft's net.minecraft.world.entity.EntitySize (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

public class EntitySize {
    public float a;
    public float b;
    public EntitySize(float width, float height) { this.a = width; this.b = height; }
}
