// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Block (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.Random;

public class Block {
    private final Material material;
    private final IBlockData blockData = new IBlockData(this);

    public Block(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public IBlockData getBlockData() {
        return blockData;
    }

    public SoundEffectType getStepSound(IBlockData blockData) {
        return null;
    }

    /**
     * Returns null; Minecraft gives the block's item, or air for blocks without one.
     */
    public Item getItem() {
        return null;
    }

    public void tick(IBlockData blockData, WorldServer world, BlockPosition position, Random random) {
    }
}
