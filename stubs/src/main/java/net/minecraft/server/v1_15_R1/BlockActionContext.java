// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.BlockActionContext (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class BlockActionContext {
    private final ItemActionContext context;
    /** Whether the clicked block is replaced; the plug-in writes this field by reflection. */
    private boolean a;

    public BlockActionContext(ItemActionContext context) {
        this.context = context;
    }
}
