// Stand-in for Minecraft's net.minecraft.core.particles.Particles (Spigot names): only the members this plug-in calls.
package net.minecraft.core.particles;

public class Particles {
    public static ParticleParam V;
    public static ParticleParam X;
}
