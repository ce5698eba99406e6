// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.RayTrace (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class RayTrace {
    private final Vec3D start;
    private final Vec3D end;
    private final BlockCollisionOption blockOption;
    private final FluidCollisionOption fluidOption;
    private final Entity entity;

    public RayTrace(Vec3D start, Vec3D end, BlockCollisionOption blockOption, FluidCollisionOption fluidOption, Entity entity) {
        this.start = start;
        this.end = end;
        this.blockOption = blockOption;
        this.fluidOption = fluidOption;
        this.entity = entity;
    }

    public enum BlockCollisionOption {
        COLLIDER, OUTLINE
    }

    public enum FluidCollisionOption {
        ANY
    }
}
