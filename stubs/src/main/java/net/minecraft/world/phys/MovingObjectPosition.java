// Stand-in for Minecraft's net.minecraft.world.phys.MovingObjectPosition (Spigot names): only the members this plug-in calls.
package net.minecraft.world.phys;

public class MovingObjectPosition {
    public EnumMovingObjectType c() {
        return null;
    }

    public enum EnumMovingObjectType {
        a, b, c
    }
}
