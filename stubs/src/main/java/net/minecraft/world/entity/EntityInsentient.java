// Stand-in for Minecraft's net.minecraft.world.entity.EntityInsentient (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.NavigationAbstract;

/**
 * Every getter here returns a fixed zero or null and every setter ignores its argument, unlike the
 * server's class, whose values track the live mob.
 */
public class EntityInsentient extends Entity {
    public float fa() {
        return 0.0F;
    }
    public float U() {
        return 0.0F;
    }
    public float V() {
        return 0.0F;
    }
    public float W() {
        return 0.0F;
    }
    public double di() {
        return 0.0D;
    }
    public NavigationAbstract D() {
        return null;
    }
    public NavigationAbstract E() {
        return null;
    }
    public NavigationAbstract G() {
        return null;
    }
    public NavigationAbstract J() {
        return null;
    }
    public NavigationAbstract L() {
        return null;
    }
    public NavigationAbstract N() {
        return null;
    }
    public float T() {
        return 0.0F;
    }
    public float X() {
        return 0.0F;
    }
    public float Y() {
        return 0.0F;
    }
    public float aa() {
        return 0.0F;
    }
    public float fn() {
        return 0.0F;
    }
    public float fD() {
        return 0.0F;
    }
    public float fG() {
        return 0.0F;
    }
    public float fH() {
        return 0.0F;
    }
    public void p(float pitch) {
    }
    public void q(float pitch) {
    }
    public void e(float pitch) {
    }
    public void b_(float pitch) {
    }
}
