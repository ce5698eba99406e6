/*
 * Implements the player ability hooks for v1_16_R3. sendFlySpeed fills a ProtocolLib game-state
 * packet with the server constant d of type PacketPlayOutGameStateChange.a and the speed as a
 * float. setAbilities sends an abilities packet built from its arguments plus current values, and
 * updateAbilities2 calls the server player's updateAbilities.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.PacketPlayOutAbilities;
import net.minecraft.server.v1_16_R3.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_16_R3.PlayerAbilities;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PlayerAbilityAdapter.class, version = Version.v1_16_R3)
public class PlayerAbilityAdapterV1_16R3 implements PlayerAbilityAdapter {

	@Override
	public void sendFlySpeed(Player player, float flySpeed) {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
		
	    net.minecraft.server.v1_16_R3.PacketPlayOutGameStateChange.a effect = PacketPlayOutGameStateChange.d;
		// getSpecificModifier selects fields by that server type, so index 0 is the first field of
		// type a, not the first field of the packet.
		StructureModifier<net.minecraft.server.v1_16_R3.PacketPlayOutGameStateChange.a> modifiers = packet.getSpecificModifier(net.minecraft.server.v1_16_R3.PacketPlayOutGameStateChange.a.class);
		modifiers.write(0, effect);
		packet.getFloat().write(0, flySpeed);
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
		// Only flying, fly and walkspeed come from the arguments, with walkspeed landing in
		// flySpeed; the other three values are copied from the player's current abilities, which
		// are only read.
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
