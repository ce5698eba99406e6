/*
 * Implements the player ability hooks for v1_19_R1. The flow matches the v1_18_R2 class, but
 * updateAbilities2 calls w() on the server player, current abilities come from fB(), and the
 * abilities packet goes out through a(...) on entityPlayer.b.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.PacketPlayOutAbilities;
import net.minecraft.network.protocol.game.PacketPlayOutGameStateChange;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.player.PlayerAbilities;

import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PlayerAbilityAdapter.class, version = Version.v1_19_R1)
public class PlayerAbilityAdapterV1_19R1 implements PlayerAbilityAdapter {

	@Override
	public void sendFlySpeed(Player p, float f) {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
		
		net.minecraft.network.protocol.game.PacketPlayOutGameStateChange.a effect = PacketPlayOutGameStateChange.d;
		// Index 0 counts only the packet's fields of the server type a.
		StructureModifier<PacketPlayOutGameStateChange.a> modifiers = packet.getSpecificModifier(PacketPlayOutGameStateChange.a.class);
		modifiers.write(0, effect);
		packet.getFloat().write(0, f);
		PlayerAbilityUtil.sendPacket(p, packet);
		
	}

	@Override
	public void updateAbilities2(Player player) {
		((CraftPlayer) player).getHandle().w();
	}

	@Override
	public void setAbilities(Player player, boolean fly, boolean flying, float walkspeed) {
		EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
		PlayerAbilities playerAbilities = entityPlayer.fB();
		PlayerAbilities container = new PlayerAbilities();
		// flying goes into b, fly into c and walkspeed into f; d, a and g keep the values read
		// from fB(), and that object is not modified.
		container.b 	= flying;
		container.c 	= fly;
		container.f 	= walkspeed;
		container.d 	= playerAbilities.d; // canInstantlyBuild
		container.a 	= playerAbilities.a; // isInvulnerable
		container.g		= playerAbilities.g; // walkSpeed
		if (entityPlayer.b != null) {
			entityPlayer.b.a(new PacketPlayOutAbilities(container));
		}
	}
	
}
