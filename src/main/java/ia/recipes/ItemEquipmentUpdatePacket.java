/*
 * Entity-equipment wrapper that reads the entity id, entity and item exactly as its parent does.
 * It routes equipment writes through setEquipment to the SlotMapper singleton, which fills the
 * packet. Its constructors call the parent's, so fresh packets get default field values.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class ItemEquipmentUpdatePacket extends EntityEquipmentPacket {
	
	public static final PacketType packetType4 = PacketType.Play.Server.ENTITY_EQUIPMENT;
	
	public ItemEquipmentUpdatePacket() {
		super();
	}
	
	public ItemEquipmentUpdatePacket(PacketContainer packet) {
		super(packet);
	}

	@Override
	public int getEntityId() {
		return (int) handle.getIntegers().read(0);
	}

	@Override
	public void setEntityId(int value) {
		handle.getIntegers().write(0, value);
	}
	
	@Override
	public Entity getEntity(World world) {
		StructureModifier<Entity> entityModifier = handle.getEntityModifier(world);
		return (Entity) entityModifier.read(0);
	}
	
	@Override
	public Entity getEntityFromEvent(PacketEvent event) {
		return getEntity(event.getPlayer().getWorld());
	}
	
	@Override
	public org.bukkit.inventory.ItemStack getItem() {
		return handle.getItemModifier().read(0);
	}
	
	public void setEquipment(EnumWrappers.ItemSlot itemSlot, ItemStack item) {
		// Writing a slot and item is delegated entirely; the packet's layout is handled by
		// SlotMapper.
		SlotMapper.getInstance().writeEquipment(handle, itemSlot, item);
	}
}
