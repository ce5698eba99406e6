// Stand-in for Minecraft's net.minecraft.world.phys.AxisAlignedBB (Spigot names): only the members this plug-in calls.
package net.minecraft.world.phys;

public class AxisAlignedBB {
    public double a;
    public double b;
    public double c;
    public double d;
    public double e;
    public double f;
}
