// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.ItemActionContext (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class ItemActionContext {
    private final EntityPlayer player;
    private final EnumHand hand;
    private final MovingObjectPositionBlock hit;
    /** The item used; the plug-in writes this field by reflection. */
    private ItemStack f;

    public ItemActionContext(EntityPlayer player, EnumHand hand, MovingObjectPositionBlock hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }
}
