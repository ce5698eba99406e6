// Stand-in for Minecraft's net.minecraft.world.level.block.entity.TileEntitySkull (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.MinecraftKey;

public class TileEntitySkull extends TileEntity {
    public MinecraftKey f() {
        return null;
    }
}
