// Stand-in for CraftBukkit v1_18_R2's CraftEntity: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_18_R2.entity;

import net.minecraft.world.entity.Entity;

public abstract class CraftEntity implements org.bukkit.entity.Entity {

    public abstract Entity getHandle();
}
