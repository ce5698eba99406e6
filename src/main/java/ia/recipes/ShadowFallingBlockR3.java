/*
 * Shows a falling-block entity to viewers solely with packets, building the entity object by
 * reflection with the barrier block's state. The constructor records a start position raised by
 * 0.35. spawnFor sends the dj() packet and a metadata packet to active viewers. despawnFor sends a
 * destroy packet to all listed viewers, and moveTo sends teleports with the same raise when
 * coordinates change. Every packet carries aj() of the one entity object, and sending goes through
 * VisibilityManager's backend.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = ShadowEntity.class, version = Version.v1_20_R3)
public class ShadowFallingBlockR3 extends ShadowEntity {

	/**
	 * Found once at class load for the (World, double, double, double, IBlockData) signature; if
	 * it is null, newInstance in the constructor throws NullPointerException, caught there.
	 */
	private static final Constructor fallingBlockCtor;

	private EntityFallingBlock fallingBlock;

	static {
		fallingBlockCtor = ReflectionUtil.findConstructor(
				EntityFallingBlock.class,
				World.class,
				double.class,
				double.class,
				double.class,
				IBlockData.class
		);
	}

	public ShadowFallingBlockR3(Location location) {
		super();
		// Initial position.
		position = new Coordinates(location.getX(), location.getY() + 0.35d, location.getZ());

		// A caught exception is logged with its stack trace and fallingBlock stays null.
		try {
			WorldServer nmsWorld = ((CraftWorld) location.getWorld()).getHandle();
			// Created at the raised position, so its y is the location's y plus 0.35; the block
			// state is the barrier material's, taken through o().
			fallingBlock = (EntityFallingBlock) fallingBlockCtor.newInstance(nmsWorld, position.x, position.y,
					position.z, CraftMagicNumbers.getBlock(Material.BARRIER).o());
			fallingBlock.e(true);
		} catch (NullPointerException | InstantiationException | IllegalAccessException
				| InvocationTargetException ex) {
			Log.error("Failed to get constructor for shadow.");

			ex.printStackTrace();
		}
	}

	@Override
	public void spawnFor(List viewers) {
		// Created once per call; every active viewer gets the same p0 followed by the same p1.
		Packet p0 = fallingBlock.dj();
		PacketPlayOutEntityMetadata p1 = new PacketPlayOutEntityMetadata(fallingBlock.aj(),
				fallingBlock.an().c());

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = (Viewer) viewers.get(i);

			if (!viewer.isActive()) {
				continue;
			}

			sendPacket(viewer.player, p0);
			sendPacket(viewer.player, p1);
		}
	}

	@Override
	public void despawnFor(List viewers) {
		// Goes to every listed viewer, with no isActive filter as in spawnFor.
		PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(new int[] { fallingBlock.aj() });

		for (int i = 0; i < viewers.size(); i++) {
			sendPacket(((Viewer) viewers.get(i)).player, packet);
		}
	}

	@Override
	public void moveTo(double x, double y, double z, List viewers) {
		// Exact double comparison with the stored coordinates; any change at all results in
		// packets.
		if (x == position.x && y == position.y && z == position.z) {
			return;
		}

		// Track last position.
		position.set(x, y, z);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = (Viewer) viewers.get(i);
			if (!viewer.isActive() || !viewer.shouldReceiveMovement()) {
				continue;
			}

			// With fastPacketsCreation off, one ProtocolLib container is made on first use with
			// field 0 set to aj(), then fields 1 to 3 are overwritten for each viewer before it is
			// sent.
			if (!PluginConfig.fastPacketsCreation) {
				if (cachedTeleportPacket == null) {
					cachedTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
					cachedTeleportPacket.getModifier().write(0, fallingBlock.aj());
				}

				cachedTeleportPacket.getModifier().write(1, x);
				cachedTeleportPacket.getModifier().write(2, y + 0.35d);
				cachedTeleportPacket.getModifier().write(3, z);
				sendPacket(viewer.player, cachedTeleportPacket);
			} else {
				// Builds the teleport packet by hand.
				PacketDataSerializer p = new PacketDataSerializer(Unpooled.buffer(30));

				// The writes are order-sensitive, forming one serialized payload in which moving a
				// write shifts every later field; the buffer starts at 30 bytes of capacity and y
				// is raised by 0.35.
				p.k(PacketIds.scoreboardPacketIdBase);
				p.c(fallingBlock.aj());
				p.a(x);
				p.a(y + 0.35d);
				p.a(z);
				p.k(0);
				p.k(0);
				p.a(false);

				// The buffer is handed to VisibilityManager.setPlayerData rather than sent via
				// sendPacket.
				VisibilityManager.setPlayerData(viewer.player, p);
			}
		}
	}

	public void sendPacket(Player player, Packet packet) {
		// Every packet of this class is sent through the backend's sendPacketRaw.
		VisibilityManager.getBackend().sendPacketRaw(player, packet);
	}

}
