// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps the entity id and the given slot list itself, not a copy.
 */
public class PacketPlayOutEntityEquipment implements Packet<PacketListenerPlayOut> {
    private final int entity;
    private final List<Pair<EnumItemSlot, ItemStack>> slots;

    public PacketPlayOutEntityEquipment(int id, List<Pair<EnumItemSlot, ItemStack>> slots) {
        this.entity = id;
        this.slots = slots;
    }
}
