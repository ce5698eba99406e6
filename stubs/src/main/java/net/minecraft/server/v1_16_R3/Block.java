// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Block (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
}
