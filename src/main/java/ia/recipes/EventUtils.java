/*
 * Helpers around the server's plugin event system: registering listeners, firing events and
 * telling events built by the server apart from the Sim* subclasses. fireEvent dispatches an event
 * synchronously and reports whether it went through. The isCustom* checks compare the runtime
 * class exactly, so any subclass counts as custom. isCalledFrom detects re-entry of the calling
 * method on the current thread's stack. The plugin manager and this class's class loader name are
 * read once, when the class loads.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

public class EventUtils {
    static final String BUKKIT_PACKAGE = "org.bukkit";
    static PluginManager pluginManager = Bukkit.getPluginManager();
    static String classLoaderName = EventUtils.class.getClassLoader().getName();

    public static void registerOnce(Listener listener, Plugin plugin) {
        // Skips registration when the plugin already has a listener that is an instance of this
        // listener's class, subclasses included, so repeated calls don't add duplicate handlers.
        ArrayList<RegisteredListener> listeners = HandlerList.getRegisteredListeners(plugin);
        for (RegisteredListener r : listeners) {
            if (listener.getClass().isInstance(r.getListener())) {
                return;
            }
        }
        pluginManager.registerEvents(listener, plugin);
    }

    public static void register(Listener listener, Plugin plugin) {
        pluginManager.registerEvents(listener, plugin);
    }

    public static void unregister(Listener listener) {
        if (listener == null) return;
        HandlerList.unregisterAll(listener);
    }

    public static boolean fireEvent(Event event) {
        // callEvent runs every handler before returning, so the cancel flag read next is final;
        // events that can't be cancelled always report true.
        pluginManager.callEvent(event);
        if (event instanceof Cancellable) {
            return !((Cancellable) event).isCancelled();
        }
        return true;
    }

    public static boolean isCustomBreakEvent(BlockBreakEvent event) {
        // Only the exact platform class counts as a real break; a SimBlockBreakEvent or any other
        // subclass returns true.
        return event.getClass() != BlockBreakEvent.class;
    }

    public static boolean isCustomPlaceEvent(BlockPlaceEvent event) {
        Class<?> clazz = event.getClass();
        // BlockMultiPlaceEvent is a platform class too, so it is also treated as a real placement.
        return clazz != BlockPlaceEvent.class && clazz != BlockMultiPlaceEvent.class;
    }

    public static boolean isCustomDamageEvent(EntityDamageByEntityEvent event) {
        return event.getClass() != EntityDamageByEntityEvent.class;
    }

    public static boolean isCustomFoodEvent(FoodLevelChangeEvent event) {
        return event.getClass() != FoodLevelChangeEvent.class;
    }

    @Deprecated
    static boolean isNotBukkitEvent(Event event) {
        // Compares only the package name prefix, so any event class outside that package tree
        // counts.
        return !event.getClass().getPackage().getName().startsWith(BUKKIT_PACKAGE);
    }

    /** Returns true if the calling method also appears deeper in the current stack. */
    public static boolean isCalledFrom() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 2) {
            return false;
        }
        // 0 Thread.getStackTrace
        // 1 this method
        // 2 caller
        String callerName = stackTrace[2].getMethodName();
        String callerClass = stackTrace[2].getClassName();
        // Frame 2 is whoever called isCalledFrom; a later frame with the same class and method
        // name means that method is already running further down, e.g. A.load calls B.run, which
        // calls A.load, which then asks and gets true. Only frames whose class loader name matches
        // this class's count, and Objects.equals treats two null names as a match.
        for (int x = 3; x < stackTrace.length; x++) {
            StackTraceElement el = stackTrace[x];
            // check if caller is from the same classloader
            if (Objects.equals(classLoaderName, el.getClassLoaderName())) {
                if (callerName.equals(el.getMethodName()) && callerClass.equals(el.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasInteractTarget(PlayerInteractEvent event) {
        // Outside adventure mode the event's own clicked block decides.
        if (event.getPlayer().getGameMode() != GameMode.ADVENTURE) {
            return event.hasBlock();
        } else {
            // In adventure mode the player's line of sight, up to 8 blocks, is checked instead,
            // and an air block counts as no target.
            Block target = event.getPlayer().getTargetBlock(8);
            return target != null && !target.getType().isAir();
        }
    }
}
