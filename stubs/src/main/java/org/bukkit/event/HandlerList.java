// Stand-in for the Bukkit API's org.bukkit.event.HandlerList: the registered listeners of one event type.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * Each event class that declares a static getHandlerList owns one list; a subclass without its own
 * (SimBlockBreakEvent, BlockMultiPlaceEvent...) shares its parent's, so whoever calls the listeners
 * checks that the event is of the type each method takes. Listeners are kept in priority order,
 * LOWEST first, and in registration order within a priority.
 */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public synchronized void register(RegisteredListener listener) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).getPriority().compareTo(listener.getPriority()) > 0) {
            i--;
        }
        listeners.add(i, listener);
    }

    public void unregister(Listener listener) {
        listeners.removeIf(r -> r.getListener() == listener);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return listeners.toArray(new RegisteredListener[0]);
    }

    public static ArrayList<RegisteredListener> getRegisteredListeners(Plugin plugin) {
        ArrayList<RegisteredListener> found = new ArrayList<>();
        for (HandlerList list : ALL) {
            for (RegisteredListener r : list.listeners) {
                if (r.getPlugin() == plugin) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) {
            list.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) {
            list.listeners.removeIf(r -> r.getPlugin() == plugin);
        }
    }
}
