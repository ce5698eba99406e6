// Stand-in for Minecraft's net.minecraft.world.entity.EntityAreaEffectCloud (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.World;

public class EntityAreaEffectCloud extends Entity {
    public int R;
    public int S;
    public int ag;
    public int ah;
    private static final EntityTypes<EntityAreaEffectCloud> TYPE = new EntityTypes<>(new EntitySize(6.0F, 0.5F));
    public EntityAreaEffectCloud(World world, double x, double y, double z) {
        super(TYPE, x, y, z);
    }
    /**
     * These setters ignore their values, unlike the real cloud, which stores them.
     */
    public void setColor(int color) {
    }
    public void setDuration(int duration) {
    }
    public void setRadius(float radius) {
    }
    public void setWaitTime(int waitTime) {
    }
    public void a(float radius) {
    }
    public void a(int color) {
    }
    public void b(int duration) {
    }
    public void d(int waitTime) {
    }
}
