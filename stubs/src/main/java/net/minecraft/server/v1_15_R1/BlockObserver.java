// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.BlockObserver (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class BlockObserver {
    public static final BlockStateBoolean b = new BlockStateBoolean("powered");
}
