// Stand-in for Minecraft's net.minecraft.world.item.ItemBlock (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemBlock extends Item {
    public Block e() {
        return null;
    }
}
