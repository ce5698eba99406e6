// Stand-in for Minecraft's net.minecraft.world.entity.monster.EntitySlime (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityInsentient;

public class EntitySlime extends EntityInsentient {
}
