/*
 * Shows a client-side falling block of barrier material to chosen viewers on the 1.19 R2 server
 * classes. It sends spawn, metadata, teleport and destroy packets directly instead of adding the
 * entity to the world. The constructor builds the entity through a reflected constructor found
 * once in the static block, and spawnFor, moveTo and despawnFor then reuse its id for every
 * packet. Movement goes either through a cached ProtocolLib teleport packet or through a
 * hand-built buffer passed to VisibilityManager, chosen by PluginConfig.fastPacketsCreation.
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
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = ShadowEntity.class, version = Version.v1_19_R2)
public class FallingBlockShadowR2 extends ShadowEntity {
    /**
     * Looked up once by the parameter types world, three doubles and block data, and shared by
     * every instance.
     */
    private static final Constructor fallingBlockConstructor;
    private EntityFallingBlock fallingBlock;

    public FallingBlockShadowR2(Location position) {
        // Lifts the entity 0.35 above the given location; every teleport adds the same lift to y.
        this.position = new Coordinates(position.getX(), position.getY() + 0.35, position.getZ());

        try {
            WorldServer world = ((CraftWorld) position.getWorld()).getHandle();

            this.fallingBlock = (EntityFallingBlock) fallingBlockConstructor.newInstance(
                    world,
                    this.position.x,
                    this.position.y,
                    this.position.z,
                    CraftMagicNumbers.getBlock(Material.BARRIER).n());

            this.fallingBlock.e(true);
        } catch (NullPointerException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.error("Failed to get constructor for shadow.");
            e.printStackTrace();
        }
    }

    @Override
    public void spawnFor(List viewers) {
        // The spawn and metadata packets are built once, and the same objects are sent to every
        // active viewer in the list.
        Packet spawnPacket = fallingBlock.T();

        PacketPlayOutEntityMetadata datatrackerPacket = new PacketPlayOutEntityMetadata(
                fallingBlock.ah(), this.fallingBlock.al().c());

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
        // Unlike spawn and move, destroy goes to every viewer in the list, active or not, skipping
        // only players whose handle has no connection.
        PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(this.fallingBlock.ah());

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
        // Exact double comparison: a call with the currently stored coordinates sends nothing.
        if (x == this.position.x && y == this.position.y && z == this.position.z) {
            return;
        }

        // Stores y as given, without the 0.35 lift that the packets add below.
        this.position.set(x, y, z);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) {
                continue;
            }

            if (!PluginConfig.fastPacketsCreation) {
                // The ProtocolLib packet is created once per shadow and reused; the id at index 0
                // is written only then, while the three coordinates are rewritten before each
                // viewer's send.
                if (this.cachedTeleportPacket == null) {
                    this.cachedTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.cachedTeleportPacket.getModifier().write(0, this.fallingBlock.ah());
                }

                this.cachedTeleportPacket.getModifier().write(1, x);
                this.cachedTeleportPacket.getModifier().write(2, y + 0.35);
                this.cachedTeleportPacket.getModifier().write(3, z);
                sendPacket(viewer.player, this.cachedTeleportPacket);
            } else {
                // Writes the teleport packet by hand instead of going through ProtocolLib.
                PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));

                data.writeByte(PacketIds.scoreboardPacketIdBase);
                data.d(this.fallingBlock.ah());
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
     * Silently drops the packet when the player's handle has no connection in field b.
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
