/*
 * Implements the player ability hooks for v1_15_R1. sendFlySpeed sends fly speed as a ProtocolLib
 * game-state packet, and updateAbilities2 calls the server player's updateAbilities. setAbilities
 * builds an abilities packet from server classes and sends it on the player's connection.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.PacketPlayOutAbilities;
import net.minecraft.server.v1_15_R1.PlayerAbilities;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PlayerAbilityAdapter.class, version = Version.v1_15_R1)
public class PlayerAbilityAdapterV1_15R1 implements PlayerAbilityAdapter {

	@Override
	public void sendFlySpeed(Player player, float flySpeed) {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
		
		packet.getIntegers().write(0, 3); // GameMode
		packet.getFloat().write(0, flySpeed);
		// The boolean result of sendPacket is ignored, so a failed send goes unnoticed here.
		PlayerAbilityUtil.sendPacket(player, packet);
		
	}
	
	@Override
	public void updateAbilities2(Player player) {
		((CraftPlayer) player).getHandle().updateAbilities();
	}

	@Override
	public void setAbilities(Player player, boolean fly, boolean flying, float walkspeed) {
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		PlayerAbilities playerAbilities = entityPlayer.abilities;
		// A fresh abilities object is filled and entityPlayer.abilities is only read, so just the
		// packet carries the new values; the walkspeed argument lands in flySpeed.
		PlayerAbilities container = new PlayerAbilities();
		container.isFlying  = flying;
		container.canFly 	= fly;
		container.flySpeed 	= walkspeed;
		container.canInstantlyBuild 	= playerAbilities.canInstantlyBuild;
		container.isInvulnerable 		= playerAbilities.isInvulnerable;
		container.walkSpeed				= playerAbilities.walkSpeed;
		if (entityPlayer.playerConnection != null) {
			entityPlayer.playerConnection.sendPacket(new PacketPlayOutAbilities(container));
		}
	}

}
