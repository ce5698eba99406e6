// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.ControllerLook (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.phys.Vec3D;

/**
 * Every method here has an empty body, so nothing moves, unlike the server's class, which turns
 * the mob's head.
 */
public class ControllerLook {
    public final EntityInsentient a;
    public float b;
    public float c;
    public int d;
    public double e;
    public double f;
    public double g;
    public ControllerLook(EntityInsentient mob) { this.a = mob; }
    public void a() {
    }
    public void a(Vec3D position) {
    }
    public void a(Entity target) {
    }
    public void a(Entity target, float deltaYaw, float deltaPitch) {
    }
    public void a(double x, double y, double z) {
    }
    public void a(double x, double y, double z, float deltaYaw, float deltaPitch) {
    }
}
