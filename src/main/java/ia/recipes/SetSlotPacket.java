/*
 * Gives typed access to a set-slot packet, with the window id in the first integer field, the slot
 * number in the second and the item in the first item field.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.inventory.ItemStack;

public class SetSlotPacket extends AbstractPacket {

	public static final PacketType packetType = PacketType.Play.Server.SET_SLOT;

	public SetSlotPacket() {
		super(new PacketContainer(packetType), packetType);
		// Defaults every field so that a new packet starts with no null item.
		handle.getModifier().writeDefaults();
	}
	
	public SetSlotPacket(PacketContainer packet) {
		super(packet, PacketType.Play.Server.SET_SLOT);
	}
	
	public int getWindowId() {
		return handle.getIntegers().read(0);
	}

	public void setWindowId(int value) {
		handle.getIntegers().write(0, value);
	}

	public int getSlot() {
		// SetSlotPacketExtended overrides this pair to use the third integer field instead.
		return handle.getIntegers().read(1);
	}
	
	public void setSlot(int value) {
		handle.getIntegers().write(1, value);
	}

	public ItemStack getItem() {
		return handle.getItemModifier().read(0);
	}
	
	public void setItem(ItemStack value) {
		handle.getItemModifier().write(0, value);
	}
	
}
