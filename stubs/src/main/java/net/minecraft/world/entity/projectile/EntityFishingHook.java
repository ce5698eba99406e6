// Stand-in for Minecraft's net.minecraft.world.entity.projectile.EntityFishingHook (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class EntityFishingHook extends Entity {
}
