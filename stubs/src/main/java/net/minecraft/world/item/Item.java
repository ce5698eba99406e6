// Stand-in for Minecraft's net.minecraft.world.item.Item (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item;

import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.InteractionResultWrapper;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.context.ItemActionContext;
import net.minecraft.world.level.World;

/**
 * Queries return null or zero here, unlike the server's item, which answers from its registered
 * data.
 */
public class Item {
    public String getName() {
        return null;
    }
    public String a() {
        return null;
    }
    public ItemStack ae_() { return new ItemStack(this, 1); }
    public static int a(Item item) {
        return 0;
    }
    public EnumInteractionResult a(ItemActionContext context) {
        return null;
    }
    public InteractionResultWrapper<ItemStack> a(World world, EntityHuman player, EnumHand hand) {
        return null;
    }
}
