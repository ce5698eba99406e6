// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Blocks (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class Blocks {
    public static final Block GRASS_BLOCK = new Block(Material.GRASS);
}
