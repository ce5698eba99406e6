// Stand-in for Minecraft's net.minecraft.core.particles.ParticleParam (Spigot names): only the members this plug-in calls.
package net.minecraft.core.particles;

public interface ParticleParam {
}
