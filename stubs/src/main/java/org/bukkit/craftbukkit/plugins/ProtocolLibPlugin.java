// Stand-in for the ProtocolLib plug-in: hands ProtocolLibrary a small ProtocolManager that keeps the packet listeners.
package org.bukkit.craftbukkit.plugins;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.utility.MinecraftVersion;
import com.google.common.collect.ImmutableSet;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The manager keeps the listeners and runs them, by priority, on the packets given to sendServerPacket
 * (sending listeners) and receiveClientPacket (receiving listeners). PacketContainers can be built for the packet
 * classes net.minecraft.network.EnumProtocol lists; no packet reaches a client. Other methods return plain
 * defaults. The manager outlives a stop, as ProtocolLibrary inits once.
 */
public class ProtocolLibPlugin extends JavaPlugin {
    private static final Set<PacketListener> LISTENERS = new CopyOnWriteArraySet<>();
    private static ProtocolManager manager;

    private static final class Library extends ProtocolLibrary {
        static void init(JavaPlugin plugin, ProtocolManager manager) {
            ProtocolLibrary.init(plugin, null, manager, null, getErrorReporter());
        }
    }

    @Override
    public void onEnable() {
        if (manager == null) {
            manager = (ProtocolManager) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {ProtocolManager.class},
                    (proxy, m, a) -> invoke(proxy, m, a));
            Library.init(this, manager);
        }
    }

    @Override
    public void onDisable() {
        LISTENERS.clear();
    }

    private Object invoke(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "addPacketListener" -> LISTENERS.add((PacketListener) a[0]);
            case "removePacketListener" -> LISTENERS.remove(a[0]);
            case "removePacketListeners" -> LISTENERS.removeIf(l -> l.getPlugin() == a[0]);
            case "getPacketListeners" -> {
                return ImmutableSet.copyOf(LISTENERS);
            }
            // Listeners run even when a caller passes the filters argument as false, which in real
            // ProtocolLib skips them.
            case "sendServerPacket" -> run(PacketEvent.fromServer(proxy, (PacketContainer) a[1], (Player) a[0]), true);
            case "receiveClientPacket" -> run(PacketEvent.fromClient(proxy, (PacketContainer) a[1], (Player) a[0]), false);
            case "createPacket" -> {
                return new PacketContainer((PacketType) a[0]);
            }
            // Always this fixed version, where real ProtocolLib reports the version of the running
            // server.
            case "getMinecraftVersion" -> {
                return new MinecraftVersion("1.20.4");
            }
            // The player argument is ignored and one fixed number is returned, where real
            // ProtocolLib gives that player's client protocol version.
            case "getProtocolVersion" -> {
                return 765;
            }
            case "hashCode" -> {
                return System.identityHashCode(proxy);
            }
            case "equals" -> {
                return proxy == a[0];
            }
            case "toString" -> {
                return "ProtocolManager (stand-in)";
            }
            default -> {
            }
        }
        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }

    private void run(PacketEvent event, boolean sending) {
        LISTENERS.stream().filter(l -> whitelist(l, sending).getTypes().contains(event.getPacketType()))
                .sorted(Comparator.comparing(l -> whitelist(l, sending).getPriority())).forEach(l -> {
                    try {
                        if (sending) {
                            l.onPacketSending(event);
                        } else {
                            l.onPacketReceiving(event);
                        }
                    } catch (Throwable t) {
                        getLogger().log(Level.SEVERE, "Packet listener of " + l.getPlugin().getName() + " failed", t);
                    }
                });
    }

    private static ListeningWhitelist whitelist(PacketListener l, boolean sending) {
        return sending ? l.getSendingWhitelist() : l.getReceivingWhitelist();
    }
}
