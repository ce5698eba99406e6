// Stand-in for CraftBukkit v1_18_R2's CraftSlime: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_18_R2.entity;

import net.minecraft.world.entity.monster.EntitySlime;
import org.bukkit.entity.Slime;

public abstract class CraftSlime implements Slime {

    public abstract EntitySlime getHandle();
}
