// Stand-in for Minecraft's net.minecraft.world.phys.MovingObjectPositionBlock (Spigot names): only the members this plug-in calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;

public class MovingObjectPositionBlock extends MovingObjectPosition {
    public MovingObjectPositionBlock(Vec3D pos, EnumDirection dir, BlockPosition block, boolean inside) {
    }
    public Vec3D e() {
        return null;
    }
}
