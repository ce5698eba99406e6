/*
 * Connects Bukkit player events and a ProtocolLib packet hook to ResourcePackManager. The
 * constructor reads the notify and apply-on-join flags and chooses which outgoing packet type to
 * watch. It then builds a ResourcePackPacketListener for that type. register attaches both the
 * event handlers and the packet listener, and unregister detaches both. Client status events
 * update the manager's per-player status and start or end the protection session.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.Plugin;

public class ResourcePackListener implements Unregisterable {
    final boolean notifyOtherPlugins;
    public final boolean applyOnJoin;
    private final PacketListener packetListener;
    private final ResourcePackManager manager;

    public ResourcePackListener(ResourcePackManager instance) {
        this.manager = instance;
        this.notifyOtherPlugins = Main.config.getBoolean("resource-pack.notify-other-plugins-interfering");
        this.applyOnJoin = Main.config.getBoolean("resource-pack.apply-on-join");
        // ADD_RESOURCE_PACK is used from Version.v1_20_R2 on. If the version check throws, the
        // older RESOURCE_PACK_SEND type is kept.
        PacketType packetType = PacketType.Play.Server.RESOURCE_PACK_SEND;
        try {
            if (Version.isAtLeast(Version.v1_20_R2)) {
                packetType = PacketType.Play.Server.ADD_RESOURCE_PACK;
            }
        } catch (Throwable ignored) {
        }
        packetListener = new ResourcePackPacketListener(this, Main.getInstance(), ListenerPriority.MONITOR, new PacketType[]{packetType}, instance);
    }

    public void register(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
        ArrowUtil.register(this.packetListener);
    }

    @Override
    public void unregister() {
        EventUtils.unregister(this);
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // With no-host hosting, join handling is not passed to the host.
        if (this.manager.host instanceof NoHostHosting) return;
        this.manager.host.onPlayerJoin(event);
    }

    @EventHandler
    public void onResourcePackStatus(PlayerResourcePackStatusEvent event) {
        // Kicks are skipped for players with ia.resourcepack.bypasskick. The status is still
        // recorded after a kick.
        switch (event.getStatus()) {
            case ACCEPTED:
                manager.setStatus(event.getPlayer(), ResourcePackStatus.PLAYER_DOWNLOADING);
                this.manager.protectionListener.startProtection(event.getPlayer());
                break;
            case DECLINED:
                if (Main.config.getBoolean("resource-pack.kick-player-on-decline")) {
                    if (!event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                        event.getPlayer().kickPlayer(Main.lang.get("resourcepack-kick-declined"));
                    }
                }
                manager.setStatus(event.getPlayer(), ResourcePackStatus.DECLINED);
                break;
            case FAILED_DOWNLOAD:
                if (Main.config.getBoolean("resource-pack.kick-player-on-fail")) {
                    if (!event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                        event.getPlayer().kickPlayer(Main.lang.get("resourcepack-error"));
                    }
                }
                manager.setStatus(event.getPlayer(), ResourcePackStatus.FAILED_DOWNLOAD);
                break;
            case SUCCESSFULLY_LOADED:
                manager.setStatus(event.getPlayer(), ResourcePackStatus.INSTALLED);
                break;
        }

        // ACCEPTED keeps the session started above. Any other status, including ones the switch
        // ignores, ends it, and endProtection returns early if no session exists.
        if (event.getStatus() != PlayerResourcePackStatusEvent.Status.ACCEPTED)
            this.manager.protectionListener.endProtection(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clearing the status puts a rejoining player back at NONE, which the packet listener
        // requires before it lets the hosted pack through again.
        manager.removeStatus(event.getPlayer());
    }
}
