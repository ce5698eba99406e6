// Stand-in for Minecraft's net.minecraft.world.level.block.state.IBlockData (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockPropertyInstrument;
import net.minecraft.world.level.block.state.properties.IBlockState;
import net.minecraft.world.level.material.Material;

/**
 * Every method in this stub returns null or false, while the server's block state reports real
 * values.
 */
public class IBlockData {
    public BlockPropertyInstrument A() {
        return null;
    }
    public Block b() {
        return null;
    }
    public boolean i() {
        return false;
    }
    public boolean k() {
        return false;
    }
    public boolean r() {
        return false;
    }
    public boolean a(TagKey<Block> tag) {
        return false;
    }
    public Material c() {
        return null;
    }
    public Material d() {
        return null;
    }
    public Material getMaterial() {
        return null;
    }
    public <T> IBlockData a(IBlockState<T> property, T value) {
        return null;
    }
    public <T> T c(IBlockState<T> property) {
        return null;
    }
}
