// Stand-in for Minecraft's net.minecraft.world.entity.player.EntityHuman (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.entity.Entity;

public class EntityHuman extends Entity {
    public EnumInteractionResult a(Entity entity, EnumHand hand) {
        return null;
    }
}
