// Stand-in for CraftBukkit v1_17_R1's CraftEntity: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.world.entity.Entity;

public abstract class CraftEntity implements org.bukkit.entity.Entity {

    public abstract Entity getHandle();
}
