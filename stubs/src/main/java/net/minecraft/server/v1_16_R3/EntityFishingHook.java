// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.EntityFishingHook (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityFishingHook extends Entity {
    /** Wait ticks before a bite; the plug-in writes this field by reflection. */
    private int ai;
}
