// Stand-in for Minecraft's net.minecraft.world.level.RayTrace (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3D;

public class RayTrace {
    public RayTrace(Vec3D from, Vec3D to, BlockCollisionOption block, FluidCollisionOption fluid, Entity entity) {
    }

    public enum BlockCollisionOption {
        a, b, c, d
    }

    public enum FluidCollisionOption {
        a, b, c
    }
}
