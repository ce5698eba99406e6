/*
 * Sends packets to players by reaching each player's Netty channel through a NetworkManager field
 * found by reflection. Serialized buffers are written from the "encoder" handler's context, while
 * whole packets enter at the pipeline's tail; both lookups are cached per player in the
 * encoderContexts and pipelines maps taken from PacketSender. Entity broadcasts use the entity's
 * tracker when there is one, else the chunk provider. The raw methods take Object arguments and
 * cast them to this server version's types before delegating.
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
import net.minecraft.sounds.SoundEffect;
import net.minecraft.world.entity.Entity;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PacketSender.class, version = Version.v1_19_R3)
public class PacketSenderV1_19R3 implements PacketSender {

    // Check if tracker is available
    private static final boolean trackerAvailable = ReflectionUtil.findFieldByType(Entity.class, PlayerChunkMap.EntityTracker.class) != null;

    /**
     * Found by its type rather than its name, once when the class loads; every method that reads
     * the player's channel goes through this field.
     */
    static Field connectionField = ReflectionUtil.findFieldByType(
            PlayerConnection.class,
            NetworkManager.class
    );

    /**
     * Can be null when the sound packet has no Holder-typed field; setHolderValue then does
     * nothing.
     */
    private static final Field holderField = ReflectionUtil.findFieldByType(
            PacketPlayOutNamedSoundEffect.class,
            Holder.class
    );

    /**
     * Writes an already serialized buffer from the encoder's context, so in Netty it starts below
     * the encoder and is not encoded again. Returns without sending if the connection is closed or
     * no context is found.
     */
    public void sendPacket(Player p, PacketDataSerializer packet) {
        // Field b of the server player is read as its PlayerConnection.
        PlayerConnection connection = ((CraftPlayer) p).getHandle().b;
        if (connection.isDisconnected())
            return;
        // The cache is keyed by Player, and this method only adds entries.
        ChannelHandlerContext ctx = encoderContexts.get(p);
        // Look up and cache the encoder context on first use
        if (ctx == null) {
            try {
                NetworkManager conn = (NetworkManager) connectionField.get(connection);
                // If no handler is named "encoder", ctx stays null and the check below drops the
                // packet.
                ctx = conn.m.pipeline().context("encoder");
                encoderContexts.put(p, ctx);
            } catch (IllegalAccessException e) {
                Log.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        if (ctx == null)
            return;
        // With delayPackets set, the write is handed to PipelineUtil.writeDelayed instead of being
        // flushed at once.
        if (PluginConfig.delayPackets) {
            PipelineUtil.writeDelayed(ctx, packet);
        } else {
            ctx.writeAndFlush(packet);
        }
    }

    @Override
    public void removeHandlers(Player p) {
        // The interface's default runs first; then every handler named in the pipeline is passed
        // to PipelineUtil.removeHandler.
        PacketSender.super.removeHandlers(p);
        PlayerConnection connection = ((CraftPlayer) p).getHandle().b;
        if (connection.isDisconnected())
            return;
        try {
            NetworkManager conn = (NetworkManager) connectionField.get(connection);
            // The names are read once, and each one is resolved to its current context inside the
            // loop.
            List<String> handlers = conn.m.pipeline().names();
            for (String h : handlers)
                PipelineUtil.removeHandler(conn.m.pipeline().context(h));
        } catch (IllegalAccessException e) {
            Log.error("Failed to read player connection field. Some features might not work correctly!", e);
        }
    }

    /**
     * Writes a whole packet at the pipeline's tail, so it passes every outbound handler, the
     * encoder included. If the lookup fails, nothing is cached and the packet is dropped.
     */
    public void sendViaPipeline(Player p, Packet<?> packet) {
        PlayerConnection connection = ((CraftPlayer) p).getHandle().b;
        if (connection.isDisconnected())
            return;
        ChannelPipeline ch = null;
        // Uses containsKey, so once a player has an entry the cached pipeline is reused without
        // reading the connection field again.
        if (!pipelines.containsKey(p)) {
            try {
                NetworkManager conn = (NetworkManager) connectionField.get(connection);
                ch = conn.m.pipeline();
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
     * With a tracker, tracker.b broadcasts the packet; otherwise the chunk provider's field a
     * broadcasts it, and a connected player entity is also sent the packet directly.
     */
    public void sendToTracking(Entity entity, Packet<?> packet) {
        if (trackerAvailable && entity.tracker != null) {
            entity.tracker.b(packet);
        } else {
            // The cast through Object lets the world's chunk source be treated as
            // ChunkProviderServer without a compile-time check.
            ChunkProviderServer chunkProvider = (ChunkProviderServer) (Object) entity.Y().I();
            chunkProvider.a.a(entity, packet);
            if (entity instanceof EntityPlayer p && !p.b.isDisconnected()) {
                p.b.a(packet);
            }
        }
    }

    @Override
    public void setHolderValue(Object packet, Object value) {
        if (holderField == null)
            return;
        // Holder.a wraps the value before it is written into the packet's Holder field.
        ReflectionUtil.writeField(holderField, packet, Holder.a(value));
    }

    @Override
    public Object soundEffectByName(String resourceLocation) {
        // Expects a "namespace:path" string and looks up the matching SoundEffect.
        return SoundEffect.a(new MinecraftKey(resourceLocation));
    }

    @Override
    public String soundNameOf(Object soundPacket) {
        // Unwraps the packet's holder to its SoundEffect and returns that effect's key as text.
        return ((SoundEffect) ((PacketPlayOutNamedSoundEffect) soundPacket).a().a()).a().toString();
    }

    @Override
    public void sendToTrackingRaw(Object entity, Object packet) {
        // Throws ClassCastException if the arguments are not this version's Entity and Packet.
        sendToTracking((Entity) entity, (Packet<?>) packet);
    }

    @Override
    public void sendPacketRaw(Player player, Object packet) {
        // Whole packets go the tail-of-pipeline route, not the encoder-context route.
        sendViaPipeline(player, (Packet<?>) packet);
    }

    @Override
    public void sendSerializedRaw(Player player, Object serialized) {
        // The object must be a PacketDataSerializer, or the cast throws.
        sendPacket(player, (PacketDataSerializer) serialized);
    }
}
