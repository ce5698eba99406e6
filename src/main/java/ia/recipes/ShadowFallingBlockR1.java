/*
 * Shows a falling-block entity to a list of viewers purely through packets, building the entity
 * object through a reflected constructor with the barrier block's state. The constructor stores
 * the starting position lifted by 0.35. spawnFor sends the S() packet and a metadata packet to
 * active viewers, and despawnFor sends a destroy packet. moveTo sends a teleport, with the same
 * 0.35 lift, whenever the coordinates change. Every packet carries af() of that one entity object,
 * and the inherited position and cachedTeleportPacket fields hold the state kept between calls.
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
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = ShadowEntity.class, version = Version.v1_20_R1)
public class ShadowFallingBlockR1 extends ShadowEntity {

	/**
	 * Looked up once when the class loads, for the (World, double, double, double, IBlockData)
	 * signature; if the lookup yields null, newInstance in the constructor throws
	 * NullPointerException, which the constructor catches.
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

	public ShadowFallingBlockR1(Location location) {
		super();
		// Initial position.
		position = new Coordinates(location.getX(), location.getY() + 0.35d, location.getZ());

		// On any caught exception the error is logged with its stack trace and fallingBlock is
		// left null.
		try {
			WorldServer nmsWorld = ((CraftWorld) location.getWorld()).getHandle();
			// Built at the already lifted position, so its y is the location's y plus 0.35; the
			// block state comes from the barrier material through n().
			fallingBlock = (EntityFallingBlock) fallingBlockCtor.newInstance(nmsWorld, position.x, position.y,
					position.z, CraftMagicNumbers.getBlock(Material.BARRIER).n());
			fallingBlock.e(true);
		} catch (NullPointerException | InstantiationException | IllegalAccessException
				| InvocationTargetException ex) {
			Log.error("Failed to get constructor for shadow.");

			ex.printStackTrace();
		}
	}

	@Override
	public void spawnFor(List viewers) {
		// Both packets are built once and the same instances go to every active viewer, each of
		// whom receives p0 before p1.
		Packet p0 = fallingBlock.S();
		PacketPlayOutEntityMetadata p1 = new PacketPlayOutEntityMetadata(fallingBlock.af(),
				fallingBlock.aj().c());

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
		// No isActive check here: every listed viewer whose connection is non-null receives the
		// destroy packet.
		PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(new int[] { fallingBlock.af() });

		for (int i = 0; i < viewers.size(); i++) {
			ServerPlayerConnection connection = ((CraftPlayer) ((Viewer) viewers.get(i)).player).getHandle().c;
			if (connection != null) {
				connection.a(packet);
			}
		}
	}

	@Override
	public void moveTo(double x, double y, double z, List viewers) {
		// Exact double comparison with the last recorded position; any difference at all, however
		// small, leads to packets being sent.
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

			// With fastPacketsCreation off, one ProtocolLib container per entity is created lazily
			// with field 0 set to af(); fields 1 to 3 are rewritten for each viewer, so the shared
			// container always carries the latest coordinates.
			if (!PluginConfig.fastPacketsCreation) {
				if (cachedTeleportPacket == null) {
					cachedTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
					cachedTeleportPacket.getModifier().write(0, fallingBlock.af());
				}

				cachedTeleportPacket.getModifier().write(1, x);
				cachedTeleportPacket.getModifier().write(2, y + 0.35d);
				cachedTeleportPacket.getModifier().write(3, z);
				sendPacket(viewer.player, cachedTeleportPacket);
			} else {
				// Builds the teleport packet by hand.
				PacketDataSerializer p = new PacketDataSerializer(Unpooled.buffer(30));

				// The buffer starts at 30 bytes of capacity and can grow; the fixed writes take 1
				// + 3 × 8 + 1 + 1 + 1 = 28 bytes, plus whatever d writes for af(), and y is lifted
				// by 0.35 as in the constructor.
				p.writeByte(PacketIds.scoreboardPacketIdBase);
				p.d(fallingBlock.af());
				p.writeDouble(x);
				p.writeDouble(y + 0.35d);
				p.writeDouble(z);
				p.writeByte(0);
				p.writeByte(0);
				p.writeBoolean(false);

				// The filled buffer goes to VisibilityManager.setPlayerData instead of through
				// sendPacket.
				VisibilityManager.setPlayerData(viewer.player, p);
			}
		}
	}

	public void sendPacket(Player player, Packet packet) {
		// The connection is read from the handle's c field; players for whom it is null get
		// nothing and no error.
		ServerPlayerConnection connection = ((CraftPlayer) player).getHandle().c;
		if (connection != null) {
			connection.a(packet);
		}
	}

}
