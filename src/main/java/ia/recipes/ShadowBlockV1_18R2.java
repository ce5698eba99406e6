/*
 * Implements ShadowEntity for v1_18_R2 with a falling barrier block that exists only through
 * packets sent here. The constructor builds the entity by reflection 0.35 above the given
 * location. spawnFor, moveTo and despawnFor send the packet from S(), its metadata, teleports and
 * a destroy, each keyed by the value from ae(), to each viewer. The stored position holds the
 * lifted y after construction but the raw y after a move, the lift being re-added only in
 * teleports.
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
import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(
        type = ShadowEntity.class,
        version = Version.v1_18_R2
)
public class ShadowBlockV1_18R2 extends ShadowEntity {
    /**
     * Resolved once at class load; a null result makes newInstance throw NullPointerException,
     * which the constructor's catch covers.
     */
    private static final Constructor fallingBlockConstructor = ReflectionUtil.findConstructor(EntityFallingBlock.class, World.class, Double.TYPE, Double.TYPE, Double.TYPE, IBlockData.class);
    /**
     * spawnFor, despawnFor and moveTo call methods on it without a check, so they rely on
     * construction having succeeded.
     */
    private EntityFallingBlock fallingBlock;

    public ShadowBlockV1_18R2(Location location) {
        // Example: y 70.0 is stored as 70.35, matching the lift moveTo adds; a later moveTo to y
        // 70.0 compares unequal and sends.
        this.position = new Coordinates(location.getX(), location.getY() + 0.35, location.getZ());

        try {
            WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
            this.fallingBlock = (EntityFallingBlock) fallingBlockConstructor.newInstance(world, this.position.x, this.position.y, this.position.z, CraftMagicNumbers.getBlock(Material.BARRIER).n());
            // e(true) runs on the new entity before spawnFor builds the metadata packet from it.
            this.fallingBlock.e(true);
        } catch (NullPointerException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Log.warn("Failed to get constructor for shadow.");
            e.printStackTrace();
        }

    }

    @Override
    public void spawnFor(List viewers) {
        Packet spawnPacket = this.fallingBlock.S();
        PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(this.fallingBlock.ae(), this.fallingBlock.ai(), true);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            // Only active viewers receive the spawn, yet despawnFor sends the destroy packet to
            // every viewer in the list.
            if (viewer.isActive()) {
                Player player = viewer.player;
                // Both packets are built once above and reused; the spawn packet goes first so the
                // client knows the entity before its metadata.
                this.sendNmsPacket(player, spawnPacket);
                this.sendNmsPacket(player, metadata);
            }
        }

    }

    @Override
    public void despawnFor(List viewers) {
        PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{this.fallingBlock.ae()});

        for(int i = 0; i < viewers.size(); ++i) {
            Player player = ((Viewer)viewers.get(i)).player;
            // A player whose connection field b is null is skipped rather than failing the loop.
            ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
            if (connection != null) {
                connection.a(destroy);
            }
        }

    }

    @Override
    public void moveTo(double x, double y, double z, List viewers) {
        // Exact double comparison: identical coordinates send nothing, and any change updates
        // position and notifies viewers.
        if (x != this.position.x || y != this.position.y || z != this.position.z) {
            this.position.set(x, y, z);

            for(int i = 0; i < viewers.size(); ++i) {
                Viewer viewer = (Viewer)viewers.get(i);
                if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                    if (!PluginConfig.fastPacketsCreation) {
                        // Built on first use and kept on the instance with the value from ae() in
                        // field 0; the coordinates are overwritten before each send, so all
                        // viewers share one container.
                        if (this.cachedTeleportPacket == null) {
                            this.cachedTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                            this.cachedTeleportPacket.getModifier().write(0, this.fallingBlock.ae());
                        }

                        this.cachedTeleportPacket.getModifier().write(1, x);
                        // The 0.35 lift is applied only on the sent value, while position keeps
                        // the raw y passed in.
                        this.cachedTeleportPacket.getModifier().write(2, y + 0.35);
                        this.cachedTeleportPacket.getModifier().write(3, z);
                        this.sendPacket(viewer.player, this.cachedTeleportPacket);
                    } else {
                        // Teleport packet written by hand: id, entity id, position, rotation, on-ground flag
                        PacketDataSerializer bf = new PacketDataSerializer(Unpooled.buffer(30));
                        bf.writeByte(PacketIds.scoreboardPacketIdBase);
                        bf.d(this.fallingBlock.ae());
                        bf.writeDouble(x);
                        bf.writeDouble(y + 0.35);
                        bf.writeDouble(z);
                        bf.writeByte(0);
                        bf.writeByte(0);
                        bf.writeBoolean(false);
                        // Each viewer gets a fresh buffer, passed to
                        // VisibilityManager.setPlayerData rather than written to the connection.
                        VisibilityManager.setPlayerData(viewer.player, bf);
                    }
                }
            }

        }
    }

    /**
     * Sends a raw server packet on the player's connection and does nothing if it is null;
     * spawnFor needs it because the inherited sendPacket takes a PacketContainer.
     */
    public void sendNmsPacket(Player player, Packet packet) {
        ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
        if (connection != null) {
            connection.a(packet);
        }

    }
}
