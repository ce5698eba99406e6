/*
 * Hooks outgoing resource pack packets through ProtocolLib. It reads the URL and hash from the
 * packet's first two string fields and compares the URL with host.getUrl(true). The hosted pack
 * goes through only while the player's status is NONE and moves that status to SERVER_SENT. Packs
 * from other sources are reported through ResourcePackSendEvent and, with apply-on-join, have
 * their URL emptied. Events are fired through Scheduler.runAsync when the packet event is async.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.api.Events.ResourcePackSendEvent;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

class ResourcePackPacketListener extends PacketAdapter {
    final ResourcePackManager manager;
    final ResourcePackListener listener;

    ResourcePackPacketListener(ResourcePackListener listener, Plugin plugin, ListenerPriority listenerPriority, PacketType[] sending, ResourcePackManager instance) {
        super(plugin, listenerPriority, sending);
        this.listener = listener;
        this.manager = instance;
    }

    public void onPacketSending(PacketEvent event) {
        // With no-host hosting, every packet passes untouched and no event fires.
        if (this.manager.host instanceof NoHostHosting) return;

        final String url = event.getPacket().getStrings().read(0);
        final String hash = event.getPacket().getStrings().read(1);

        if (url.equals(this.manager.host.getUrl(true))) {
            // A repeat send of the hosted pack to a player who already has a status gets an empty
            // URL and fires no event. For example, a join send moves NONE to SERVER_SENT, and
            // later resends are blanked until quit clears the status.
            if (manager.getStatus(event.getPlayer()) != ResourcePackStatus.NONE) {
                event.getPacket().getStrings().write(0, "");
                return;
            }
            manager.setStatus(event.getPlayer(), ResourcePackStatus.SERVER_SENT);

            //Still call the event to let other plugins know the resourcepack was sent
            if (event.isAsync()) {
                Scheduler.runAsync(() -> EventUtils.fireEvent(new ResourcePackSendEvent(event.getPlayer(), url, hash, true)));
            } else {
                EventUtils.fireEvent(new ResourcePackSendEvent(event.getPlayer(), url, hash, true));
            }
        } else {
            if (event.isAsync()) {
                Scheduler.runAsync(() -> EventUtils.fireEvent(new ResourcePackSendEvent(event.getPlayer(), url, hash, false)));
            } else {
                EventUtils.fireEvent(new ResourcePackSendEvent(event.getPlayer(), url, hash, false));
            }

            // The event is fired before the URL is emptied, so listeners see the original URL.
            if (this.listener.applyOnJoin) {
                event.getPacket().getStrings().write(0, "");
                if (this.listener.notifyOtherPlugins) {
                    Log.info(" ");
                    Log.info("Another plugin is trying to load a resourcepack. Please disable it in the other plugin config.");
                    Log.info("URL: " + ChatColor.GRAY + url);
                    Log.info("Minecraft only supports 1 server resourcepack.");
                    Log.info("To use more than 1 resourcepack you have to merge them, please refer to the ItemsAdder wiki");
                    Log.info("to know how to merge resource packs.");
                    Log.info(" ");
                }
            }
        }
    }
}
