// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.MovingObjectPositionBlock (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class MovingObjectPositionBlock extends MovingObjectPosition {
    private BlockPosition position;

    @Override
    public EnumMovingObjectType getType() {
        return EnumMovingObjectType.BLOCK;
    }

    public BlockPosition getPos() {
        return position;
    }
}
