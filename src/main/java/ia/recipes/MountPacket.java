/*
 * Wraps the packet that sets an entity's passengers. The vehicle's id is the first integer field
 * and the passenger ids are the first integer array. Passenger lists are converted between
 * entities and ids, with ids resolved through ProtocolLib in a given world.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;

public class MountPacket extends AbstractPacket {
	
	public static final PacketType packetType = PacketType.Play.Server.MOUNT;
	
	public MountPacket() {
		super(new PacketContainer(packetType), packetType);
		handle.getModifier().writeDefaults();
	}
	
	public MountPacket(PacketContainer packet) {
		super(packet, PacketType.Play.Server.MOUNT);
	}
	
	/**
	 * Reads the vehicle id, which is the same field that setEntityId writes.
	 */
	public int getEntityId2() {
		return handle.getIntegers().read(0);
	}
	
	/**
	 * Resolves the vehicle from its integer id within the given world.
	 */
	public Entity getEntity(World world) {
		StructureModifier<Entity> entityModifier = handle.getEntityModifier(world);
		return entityModifier.read(0);
	}

	public Entity getEntityFromEvent(PacketEvent event) {
		return getEntity(event.getPlayer().getWorld());
	}

	public void setEntityId(int value) {
		handle.getIntegers().write(0, value);
	}
	
	public int[] getEntityIds() {
		return (int[]) handle.getIntegerArrays().read(0);
	}
	
	public void setEntityIds(int[] value) {
		handle.getIntegerArrays().write(0, value);
	}

	public List<Entity> getPassengers(PacketEvent event) {
		return getPassengersIn(event.getPlayer().getWorld());
	}

	/**
	 * Ids with no matching entity in the world are skipped, so the list can be shorter than the
	 * array; for example, ids {12, 40} with only 12 present give one entity.
	 */
	public List<Entity> getPassengersIn(World world) {
		int[] entityIds = getEntityIds();
		List<Entity> entities = new ArrayList<>();
		ProtocolManager manager = ProtocolLibrary.getProtocolManager();
		for(int i : entityIds) {
			Entity entity = manager.getEntityFromID(world, i);
			if (entity != null) {
				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * Keeps the list order, and an empty list writes an empty id array.
	 */
	public void setPassengers(List<org.bukkit.entity.Entity> input) {
		int[] entityIds = new int[input.size()];
		for (int i = 0; i < input.size(); i += 1) {
			entityIds[i] = input.get(i).getEntityId();
		}
		setEntityIds(entityIds);
	}
	
}
