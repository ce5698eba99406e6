package ia.recipes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends NMS packets straight into the players' network pipelines. One implementation per server
 * version; callers reach the running one through VisibilityManager.getBackend.
 */
public interface PacketSender {

    /**
     * Interface fields are implicitly public, static and final, so both caches are shared by every
     * implementation. Weak keys let an entry go once its Player is no longer referenced.
     */
    WeakHashMap<Player, ChannelHandlerContext> encoderContexts = new WeakHashMap<>();

    WeakHashMap<Player, ChannelPipeline> pipelines = new WeakHashMap<>();

    default void removeHandlers(Player player) {
        encoderContexts.remove(player);
        pipelines.remove(player);
    }

    /**
     * Only online players are cleared; other entries stay until their weak keys are collected.
     */
    default void clearAllPlayers() {
        for(Player player : Bukkit.getOnlinePlayers()) {
            removeHandlers(player);
        }
    }

    Object createDestroyPacket(int entityId);

    /** Replaces the sound of a sound packet with the given sound effect. */
    void setHolderValue(Object packet, Object value);

    Object soundEffectByName(String resourceLocation);

    /** Key of the sound a sound packet plays. */
    String soundNameOf(Object soundPacket);

    void sendToTrackingRaw(Object entity, Object packet);

    void sendPacketRaw(Player player, Object packet);

    /** Writes an already serialized packet (PacketDataSerializer). */
    void sendSerializedRaw(Player player, Object serialized);
}
