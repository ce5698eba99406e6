// Stand-in for CraftBukkit v1_17_R1's CraftMob: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.world.entity.EntityInsentient;
import org.bukkit.entity.Mob;

public abstract class CraftMob implements Mob {

    public abstract EntityInsentient getHandle();
}
