// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.EntityAIBodyControl (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.EntityInsentient;

public class EntityAIBodyControl {
    protected final EntityInsentient mob;
    public EntityAIBodyControl(EntityInsentient mob) { this.mob = mob; }
    public void a() {
    }
    public float a(float current, float target, float maxStep) { return current + MathHelper.a(MathHelper.d(current, target), -maxStep, maxStep); }
}
