/*
 * Sends packets to players by reaching each player's Netty channel through a NetworkManager field,
 * found by reflection on ServerCommonPacketListenerImpl. Serialized buffers are written from the
 * "encoder" handler's context, while whole packets enter at the pipeline's tail; both lookups are
 * cached per player in the encoderContexts and pipelines maps taken from PacketSender. Entity
 * broadcasts use the tracker when there is one, else the chunk provider. Raw methods cast Object
 * arguments to this version's types and delegate.
 */
package ia.recipes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Holder;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutNamedSoundEffect;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.PlayerChunkMap;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.world.entity.Entity;

import org.bukkit.craftbukkit.v1_20_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PacketSender.class, version = Version.v1_20_R2)
public class PacketSenderV1_20R2 implements PacketSender {

    // Check if tracker is available
    private static final boolean trackerAvailable = ReflectionUtil.findFieldByType(Entity.class, PlayerChunkMap.EntityTracker.class) != null;

    /**
     * Declared on ServerCommonPacketListenerImpl, so get works on a PlayerConnection only if that
     * connection is an instance of this class; otherwise reflection throws
     * IllegalArgumentException.
     */
    static Field connectionField = ReflectionUtil.findFieldByType(
            ServerCommonPacketListenerImpl.class,
            NetworkManager.class
    );

    /**
     * Can be null if no Holder-typed field exists on the sound packet; setHolderValue then does
     * nothing.
     */
    private static final Field holderField = ReflectionUtil.findFieldByType(
            PacketPlayOutNamedSoundEffect.class,
            Holder.class
    );

    /**
     * Writes a serialized buffer from the encoder's context, so in Netty it enters below the
     * encoder and skips encoding. It returns quietly on a closed connection or a missing context.
     */
    public void sendPacket(Player p, PacketDataSerializer packet) {
        // Field c of the server player serves as its PlayerConnection.
        PlayerConnection connection = ((CraftPlayer) p).getHandle().c;
        if (connection.isDisconnected())
            return;
        // Keyed by Player; entries are only added here.
        ChannelHandlerContext ctx = encoderContexts.get(p);
        // Look up and cache the encoder context on first use
        if (ctx == null) {
            try {
                NetworkManager conn = (NetworkManager) connectionField.get(connection);
                // The channel is read from the NetworkManager's field n; without an "encoder"
                // handler, ctx stays null and the packet is dropped below.
                ctx = conn.n.pipeline().context("encoder");
                encoderContexts.put(p, ctx);
            } catch (IllegalAccessException e) {
                Log.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        if (ctx == null)
            return;
        // With delayPackets set, PipelineUtil.writeDelayed takes over the write.
        if (PluginConfig.delayPackets) {
            PipelineUtil.writeDelayed(ctx, packet);
        } else {
            ctx.writeAndFlush(packet);
        }
    }

    @Override
    public void removeHandlers(Player p) {
        // The default runs first, then each named handler is passed to PipelineUtil.removeHandler.
        PacketSender.super.removeHandlers(p);
        PlayerConnection connection = ((CraftPlayer) p).getHandle().c;
        if (connection.isDisconnected())
            return;
        try {
            NetworkManager conn = (NetworkManager) connectionField.get(connection);
            // The names are read once, and each is resolved to its current context inside the
            // loop.
            List<String> handlers = conn.n.pipeline().names();
            for (String h : handlers)
                PipelineUtil.removeHandler(conn.n.pipeline().context(h));
        } catch (IllegalAccessException e) {
            Log.error("Failed to read player connection field. Some features might not work correctly!", e);
        }
    }

    /**
     * Writes a whole packet at the pipeline's tail, so every outbound handler sees it. A failed
     * lookup caches nothing and drops the packet.
     */
    public void sendViaPipeline(Player p, Packet<?> packet) {
        PlayerConnection connection = ((CraftPlayer) p).getHandle().c;
        if (connection.isDisconnected())
            return;
        ChannelPipeline ch = null;
        // With containsKey, a cached pipeline is reused without reading the connection field
        // again.
        if (!pipelines.containsKey(p)) {
            try {
                NetworkManager conn = (NetworkManager) connectionField.get(connection);
                ch = conn.n.pipeline();
                pipelines.put(p, ch);
            } catch (IllegalAccessException e) {
                Log.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        } else
            ch = pipelines.get(p);
        if (ch != null)
            ch.writeAndFlush(packet);
    }

    @Override
    public Packet<?> createDestroyPacket(int id) {
        return new PacketPlayOutEntityDestroy(id);
    }

    /**
     * With a tracker, tracker.b broadcasts; otherwise the chunk provider's field a broadcasts, and
     * a connected player entity is also sent the packet through its connection's b method.
     */
    public void sendToTracking(Entity entity, Packet<?> packet) {
        if (trackerAvailable && entity.tracker != null) {
            entity.tracker.b(packet);
        } else {
            // Casting through Object lets the chunk source be used as ChunkProviderServer without
            // a compile-time check.
            ChunkProviderServer chunkProvider = (ChunkProviderServer) (Object) entity.dL().J();
            chunkProvider.a.a(entity, packet);
            if (entity instanceof EntityPlayer p && !p.c.isDisconnected()) {
                p.c.b(packet);
            }
        }
    }

    @Override
    public void setHolderValue(Object packet, Object value) {
        if (holderField == null)
            return;
        // Holder.a wraps the value, which is then written into the packet's Holder field.
        ReflectionUtil.writeField(holderField, packet, Holder.a(value));
    }

    @Override
    public Object soundEffectByName(String resourceLocation) {
        // Expects a "namespace:path" string.
        return SoundEffect.a(new MinecraftKey(resourceLocation));
    }

    @Override
    public String soundNameOf(Object soundPacket) {
        // Unwraps the holder to its SoundEffect and returns that effect's key as text.
        return ((SoundEffect) ((PacketPlayOutNamedSoundEffect) soundPacket).a().a()).a().toString();
    }

    @Override
    public void sendToTrackingRaw(Object entity, Object packet) {
        // Throws ClassCastException unless the arguments are this version's Entity and Packet.
        sendToTracking((Entity) entity, (Packet<?>) packet);
    }

    @Override
    public void sendPacketRaw(Player player, Object packet) {
        // Whole packets go the tail-of-pipeline route.
        sendViaPipeline(player, (Packet<?>) packet);
    }

    @Override
    public void sendSerializedRaw(Player player, Object serialized) {
        // The object must be a PacketDataSerializer, or the cast throws.
        sendPacket(player, (PacketDataSerializer) serialized);
    }
}
