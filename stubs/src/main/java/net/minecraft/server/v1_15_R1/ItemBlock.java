// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.ItemBlock (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class ItemBlock extends Item {
    /** Places the block; needs a live world, so nothing is placed here. */
    public EnumInteractionResult a(BlockActionContext context) {
        return EnumInteractionResult.FAIL;
    }
}
