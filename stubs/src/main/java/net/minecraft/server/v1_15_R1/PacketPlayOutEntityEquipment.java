// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutEntityEquipment (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutEntityEquipment implements Packet {
    private final int entityId;
    private final EnumItemSlot slot;
    private final ItemStack item;

    public PacketPlayOutEntityEquipment(int entityId, EnumItemSlot slot, ItemStack item) {
        this.entityId = entityId;
        this.slot = slot;
        this.item = item;
    }
}
