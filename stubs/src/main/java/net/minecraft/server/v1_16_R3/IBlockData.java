// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.IBlockData (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
}
