/*
 * Creates and registers up to three packet listeners for system, disguised and regular chat, all
 * at MONITOR priority. It also holds the state those listeners share: a handler list for each
 * listener and one cache of recent packets keyed by an int hash. Handlers added after construction
 * still take effect, because the interceptors read these lists on every packet.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketListener;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Hooks outgoing system, disguised and regular chat packets.
 */
public class ChatPacketRelay implements Unregisterable {
    private PacketListener systemChatAdapter;
    private PacketListener disguisedChatAdapter;
    private PacketListener chatAdapter;
    /**
     * Entries expire 20 seconds after they are written. All three interceptors share this one
     * cache, so the keys of different packet types live side by side.
     */
    Cache recentPackets;
    /**
     * chatListeners serves system chat, hashListeners serves disguised chat, and pairListeners
     * serves the oldest regular-chat path.
     */
    List<PacketHandler> chatListeners;
    List<PacketHandler> hashListeners;
    List<PairedHandlers> pairListeners;

    public ChatPacketRelay(Plugin plugin) {
        this.chatListeners = new ArrayList<>();
        this.hashListeners = new ArrayList<>();
        this.pairListeners = new ArrayList<>();
        this.recentPackets = CacheBuilder.newBuilder().expireAfterWrite(20L, TimeUnit.SECONDS).build();
        // With chat effects disabled, no listener is created and all three adapter fields stay
        // null.
        if (PluginConfig.areChatEffectsEnabled()) {
            // The system chat listener needs 1.19 R1 or later, and the disguised chat listener
            // needs 1.19 R3 or later.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)) {
        this.systemChatAdapter = this.createSystemChatListener(plugin);
        ArrowUtil.register(this.systemChatAdapter);
            }
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) {
        this.disguisedChatAdapter = this.createDisguisedChatListener(plugin);
        ArrowUtil.register(this.disguisedChatAdapter);
            }
        // The regular chat listener is created on every version once effects are enabled.
        this.chatAdapter = this.createChatListener(plugin);
        ArrowUtil.register(this.chatAdapter);
        }

    }

    @Override
    public void unregister() {
        // The interface's default unregister runs first, before the three adapters are removed.
        Unregisterable.super.unregister();
        // An adapter that was never created is still null when it reaches this call.
        ArrowUtil.unregister(this.systemChatAdapter);
        ArrowUtil.unregister(this.disguisedChatAdapter);
        ArrowUtil.unregister(this.chatAdapter);
    }

    private PacketListener createSystemChatListener(Plugin plugin) {
        // MONITOR priority places this listener after the listeners with other priorities.
        return new SystemChatInterceptor(this, PacketAdapter.params().plugin(plugin).types(new PacketType[] { PacketType.Play.Server.SYSTEM_CHAT }).listenerPriority(ListenerPriority.MONITOR));
    }

    private PacketListener createDisguisedChatListener(Plugin plugin) {
        return new DisguisedChatInterceptor(this, PacketAdapter.params().plugin(plugin).types(new PacketType[] { PacketType.Play.Server.DISGUISED_CHAT }).listenerPriority(ListenerPriority.MONITOR));
    }

    private PacketListener createChatListener(Plugin plugin) {
        return new ChatInterceptor(this, PacketAdapter.params().plugin(plugin).types(new PacketType[] { PacketType.Play.Server.CHAT }).listenerPriority(ListenerPriority.MONITOR));
    }

    public void addListener(PacketHandler listener) {
        this.chatListeners.add(listener);
    }

    public void addHashListener(PacketHandler listener) {
        this.hashListeners.add(listener);
    }

    /**
     * Both handlers are kept together as one pair, and only one of them is called for each packet.
     */
    public void addPairListener(PacketHandler firstHandler, PacketHandler secondHandler) {
        this.pairListeners.add(new PairedHandlers(firstHandler, secondHandler));
    }
}
