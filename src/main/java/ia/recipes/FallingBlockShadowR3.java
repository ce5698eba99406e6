/*
 * Shows a client-side falling block of barrier material to chosen viewers on the 1.19 R3 server
 * classes. It sends spawn, metadata, teleport and destroy packets itself rather than placing the
 * entity in the world. A reflected constructor, resolved once in the static block, creates the
 * entity, and its id from af() ties together all later packets. moveTo either updates a cached
 * ProtocolLib teleport packet or writes a raw buffer for VisibilityManager, depending on
 * PluginConfig.fastPacketsCreation.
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
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = ShadowEntity.class, version = Version.v1_19_R3)
public class FallingBlockShadowR3 extends ShadowEntity {
    /**
     * Resolved once from the static block by parameter types (world, x, y, z, block data) and used
     * by every instance.
     */
    private static final Constructor fallingBlockConstructor;
    private EntityFallingBlock fallingBlock;

    public FallingBlockShadowR3(Location position) {
        // The stored y is 0.35 above the location, the same offset each teleport adds.
        this.position = new Coordinates(position.getX(), position.getY() + 0.35, position.getZ());

        try {
            WorldServer world = ((CraftWorld) position.getWorld()).getHandle();

            this.fallingBlock = (EntityFallingBlock) fallingBlockConstructor.newInstance(
                    world,
                    this.position.x,
                    this.position.y,
                    this.position.z,
                    CraftMagicNumbers.getBlock(Material.BARRIER).o());

            this.fallingBlock.e(true);
        } catch (NullPointerException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.error("Failed to get constructor for shadow.");
            e.printStackTrace();
        }
    }

    @Override
    public void spawnFor(List viewers) {
        // Both packets are created once per call and the same instances are sent to each active
        // viewer.
        Packet spawnPacket = this.fallingBlock.S();

        PacketPlayOutEntityMetadata datatrackerPacket = new PacketPlayOutEntityMetadata(
                this.fallingBlock.af(), this.fallingBlock.aj().c());

        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isActive()) {
                continue;
            }

            sendPacket(viewer.player, spawnPacket);
            sendPacket(viewer.player, datatrackerPacket);
        }
    }

    @Override
    public void despawnFor(List viewers) {
        // Sent to every listed viewer regardless of isActive; only a missing connection skips a
        // player.
        PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(this.fallingBlock.af());

        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            ServerPlayerConnection connection = ((CraftPlayer) viewer.player).getHandle().b;
            if (connection != null) {
                connection.a(destroyPacket);
            }
        }
    }

    @Override
    public void moveTo(double x, double y, double z, List viewers) {
        // Compares doubles exactly, so repeating the stored position is a no-op with no packets.
        if (x == this.position.x && y == this.position.y && z == this.position.z) {
            return;
        }

        // y is stored without the 0.35 offset that the outgoing packets carry.
        this.position.set(x, y, z);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) {
                continue;
            }

            if (!PluginConfig.fastPacketsCreation) {
                // Built on first use and kept for the life of this shadow; index 0 gets the id
                // once, and indices 1 to 3 are overwritten for each viewer.
                if (this.cachedTeleportPacket == null) {
                    this.cachedTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.cachedTeleportPacket.getModifier().write(0, this.fallingBlock.af());
                }

                this.cachedTeleportPacket.getModifier().write(1, x);
                this.cachedTeleportPacket.getModifier().write(2, y + 0.35);
                this.cachedTeleportPacket.getModifier().write(3, z);
                sendPacket(viewer.player, this.cachedTeleportPacket);
            } else {
                // Writes the teleport packet by hand instead of going through ProtocolLib.
                PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));

                data.writeByte(PacketIds.scoreboardPacketIdBase);
                data.d(this.fallingBlock.af());
                data.writeDouble(x);
                data.writeDouble(y + 0.35);
                data.writeDouble(z);
                data.writeByte(0);
                data.writeByte(0);
                data.writeBoolean(false);

                VisibilityManager.setPlayerData(viewer.player, data);
            }
        }
    }

    /**
     * Looks up the connection in field b of the player's handle and does nothing when it is null.
     */
    public void sendPacket(Player player, Packet packet) {
        ServerPlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        if (connection != null) {
            connection.a(packet);
        }
    }

    static {
        fallingBlockConstructor = ReflectionUtil.findConstructor(EntityFallingBlock.class, World.class, double.class, double.class, double.class, IBlockData.class);
    }
}
