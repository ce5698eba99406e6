// Stand-in for the Bukkit API's org.bukkit.plugin.SimplePluginManager: loads, enables and disables plug-ins; runs events.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/** Plug-ins are kept in load order: dependencies first. */
public class SimplePluginManager implements PluginManager {
    private static final Logger LOG = Logger.getLogger("Minecraft");
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();

    private record Candidate(PluginDescriptionFile description, Callable<JavaPlugin> maker) {
    }

    /** Adds a plug-in made by the host (the built-in stand-ins) as if loaded from a jar. */
    public void addPlugin(Class<? extends JavaPlugin> main, String name, String version, File pluginsDir) {
        PluginDescriptionFile d = new PluginDescriptionFile(name, version, main.getName());
        load(new Candidate(d, () -> JavaPluginLoader.create(main, d, new File(pluginsDir, name), null)));
    }

    /**
     * Loads the jars of the folder, then any plug-in whose plugin.yml is on the class path (skipping names
     * already loaded), in dependency order, calling onLoad.
     */
    public void loadPlugins(File dir) {
        Map<String, Candidate> found = new LinkedHashMap<>();
        File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    PluginDescriptionFile d = JavaPluginLoader.getPluginDescription(jar);
                    // A later jar with the same plug-in name is dropped without a message and the
                    // first in sorted order is kept, whereas Bukkit logs the name as ambiguous.
                    found.putIfAbsent(d.getName(), new Candidate(d,
                            () -> JavaPluginLoader.loadPlugin(jar, d, new File(dir, d.getName()))));
                } catch (InvalidDescriptionException e) {
                    LOG.log(Level.SEVERE, "Could not load '" + jar + "' in folder '" + dir + "': " + e.getMessage());
                }
            }
        }
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
                PluginDescriptionFile d = new PluginDescriptionFile(url.openStream());
                found.putIfAbsent(d.getName(), new Candidate(d, () -> {
                    Class<?> main = Class.forName(d.getMain());
                    File src = new File(main.getProtectionDomain().getCodeSource().getLocation().toURI());
                    return JavaPluginLoader.create(main, d, new File(dir, d.getName()), src);
                }));
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Could not read plugin.yml from the class path", e);
        }
        found.keySet().removeAll(plugins.keySet());
        List<Candidate> left = new ArrayList<>(found.values());
        // When a pass loads nothing, Bukkit goes on by loading a plug-in while ignoring its soft
        // dependencies; here every remaining candidate stays unloaded and is only reported below,
        // including one held up by a soft-dependency cycle.
        for (boolean progress = true; progress; ) {
            progress = false;
            for (Iterator<Candidate> it = left.iterator(); it.hasNext(); ) {
                PluginDescriptionFile d = it.next().description();
                if (plugins.keySet().containsAll(d.getDepend())
                        && d.getSoftDepend().stream().noneMatch(found::containsKey)) {
                    it.remove();
                    load(found.remove(d.getName()));
                    progress = true;
                }
            }
        }
        for (Candidate c : left) {
            LOG.severe("Could not load '" + c.description().getName() + "': unknown or circular dependency among "
                    + c.description().getDepend() + " " + c.description().getSoftDepend());
        }
    }

    private void load(Candidate c) {
        PluginDescriptionFile d = c.description();
        try {
            JavaPlugin p = c.maker().call();
            plugins.put(d.getName(), p);
            LOG.info("[" + d.getName() + "] Loading " + d.getFullName());
            // Permissions from plugin.yml are registered here at load time and a taken name is
            // skipped without a message; the Bukkit server registers them when it enables the
            // plug-in and logs a warning for a duplicate.
            for (Permission perm : d.getPermissions()) {
                permissions.putIfAbsent(perm.getName().toLowerCase(), perm);
            }
            p.onLoad();
        } catch (Throwable t) {
            LOG.log(Level.SEVERE, "Could not load plugin " + d.getFullName(), t);
        }
    }

    public void enablePlugins() {
        for (JavaPlugin p : plugins.values()) {
            if (!p.isEnabled()) {
                LOG.info("[" + p.getName() + "] Enabling " + p.getDescription().getFullName());
                try {
                    p.setEnabled(true);
                } catch (Throwable t) {
                    LOG.log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName(), t);
                    disablePlugin(p);
                }
            }
        }
    }

    /** In reverse load order: onDisable, its tasks cancelled, its listeners removed, then PluginDisableEvent. */
    public void disablePlugins() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        list.forEach(this::disablePlugin);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin p) || !p.isEnabled()) {
            return;
        }
        LOG.info("[" + p.getName() + "] Disabling " + p.getDescription().getFullName());
        try {
            p.setEnabled(false);
        } catch (Throwable t) {
            LOG.log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName(), t);
        }
        Bukkit.getScheduler().cancelTasks(p);
        HandlerList.unregisterAll(p);
        // This event fires after onDisable and after the plug-in's listeners are removed, so its
        // own handlers never get it; Bukkit fires it before calling onDisable.
        callEvent(new PluginDisableEvent(p));
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    /** Each @EventHandler method with one Event parameter joins the handler list of its event type. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here; this stub throws
            // IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            // A method that has the annotation but the wrong parameters is skipped without a
            // message, whereas Bukkit logs it as an invalid EventHandler method signature.
            if (h == null || m.isBridge() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            m.setAccessible(true);
            EventExecutor executor = (l, e) -> {
                if (type.isInstance(e)) {
                    m.invoke(l, e);
                }
            };
            try {
                handlers(type).register(new RegisteredListener(listener, executor, h.priority(), plugin, h.ignoreCancelled()));
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.log(Level.SEVERE, plugin.getName() + " has failed to register " + m + ": " + e);
            }
        }
    }

    /** The list of the nearest class (the type or a superclass) declaring a static getHandlerList. */
    private static HandlerList handlers(Class<?> type) throws ReflectiveOperationException {
        for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass()) {
            for (Method g : c.getDeclaredMethods()) {
                if (g.getName().equals("getHandlerList") && g.getParameterCount() == 0 && Modifier.isStatic(g.getModifiers())) {
                    g.setAccessible(true);
                    return (HandlerList) g.invoke(null);
                }
            }
        }
        throw new IllegalArgumentException("no static getHandlerList for " + type.getName());
    }

    /** Runs the listeners of enabled plug-ins by priority; a listener's exception is logged. */
    @Override
    public void callEvent(Event event) {
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (r.getPlugin().isEnabled()) {
                try {
                    r.callEvent(event);
                } catch (Throwable t) {
                    LOG.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                            + r.getPlugin().getDescription().getFullName(),
                            t instanceof InvocationTargetException i ? i.getCause() : t);
                }
            }
        }
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    @Override
    public Set<Permission> getPermissions() {
        return new LinkedHashSet<>(permissions.values());
    }

    @Override
    public void addPermission(Permission perm) {
        if (permissions.putIfAbsent(perm.getName().toLowerCase(), perm) != null) {
            throw new IllegalArgumentException("The permission " + perm.getName() + " is already defined!");
        }
    }
}
