// Stand-in for Minecraft's net.minecraft.tags.TagsBlock (Spigot names): only the members this plug-in calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class TagsBlock {
    public static TagKey<Block> O;
    public static TagKey<Block> t;
}
