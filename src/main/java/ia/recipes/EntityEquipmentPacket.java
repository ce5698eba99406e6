/*
 * Gives typed access to an entity-equipment packet that holds a single slot and item. The entity
 * id comes from the first integer field, and the slot and item come from the first slot and item
 * fields. Subclasses reuse the handle and these constructors.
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

public class EntityEquipmentPacket extends AbstractPacket {

	public static final PacketType packetType = PacketType.Play.Server.ENTITY_EQUIPMENT;
	
	public EntityEquipmentPacket() {
		super(new PacketContainer(packetType), packetType);
		// Defaults every field so that a new packet has no null slot or item.
		handle.getModifier().writeDefaults();
	}
	
	public EntityEquipmentPacket(PacketContainer packet) {
		super(packet, PacketType.Play.Server.ENTITY_EQUIPMENT);
	}

	public int getEntityId() {
		return (int) handle.getIntegers().read(0);
	}

	public void setEntityId(int value) {
		handle.getIntegers().write(0, value);
	}
	
	/**
	 * Resolves the entity from the packet's id within the given world, so that world must be the
	 * one the entity is in.
	 */
	public Entity getEntity(World world) {
		StructureModifier<Entity> entityModifier = handle.getEntityModifier(world);
		return (Entity) entityModifier.read(0);
	}
	
	public Entity getEntityFromEvent(PacketEvent event) {
		// Uses the world of the player the event's packet is going to or coming from.
		return getEntity(event.getPlayer().getWorld());
	}
	
	public EnumWrappers.ItemSlot getItemSlot() {
		return handle.getItemSlots().read(0);
	}
	
	public void setItemSlot(EnumWrappers.ItemSlot value) {
		handle.getItemSlots().write(0, value);
	}
	
	public org.bukkit.inventory.ItemStack getItem() {
		return handle.getItemModifier().read(0);
	}
	
	public void setItem(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}

}
