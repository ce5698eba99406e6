// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.MovingObjectPositionBlock (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

/**
 * Always reports BLOCK: unlike the server, no miss result can be built.
 */
public class MovingObjectPositionBlock extends MovingObjectPosition {
    private final Vec3D point;
    private final EnumDirection direction;
    private final BlockPosition position;
    private final boolean inside;

    public MovingObjectPositionBlock(Vec3D point, EnumDirection direction, BlockPosition position, boolean inside) {
        this.point = point;
        this.direction = direction;
        this.position = position;
        this.inside = inside;
    }

    @Override
    public EnumMovingObjectType getType() {
        return EnumMovingObjectType.BLOCK;
    }

    public BlockPosition getPos() {
        return position;
    }
}
