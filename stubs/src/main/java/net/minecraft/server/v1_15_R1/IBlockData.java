// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.IBlockData (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class IBlockData {
    private final Block block;

    public IBlockData(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Material getMaterial() {
        return block.getMaterial();
    }

    public boolean isAir() {
        return block.getMaterial() == Material.AIR;
    }

    /** Neighbour update; needs a live world, so nothing happens here. */
    public void a(GeneratorAccess world, BlockPosition position, int flags) {
    }

    /** Returns the state itself: this stand-in keeps no block-state properties. */
    public IBlockData set(BlockStateBoolean property, boolean value) {
        return this;
    }
}
