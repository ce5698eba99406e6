// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPluginLoader: reads a plug-in jar and creates its main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /** The plugin.yml of a jar. */
    public static PluginDescriptionFile getPluginDescription(File jar) throws InvalidDescriptionException {
        try (JarFile f = new JarFile(jar)) {
            var entry = f.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml");
            }
            try (InputStream in = f.getInputStream(entry)) {
                return new PluginDescriptionFile(in);
            }
        } catch (IOException e) {
            throw new InvalidDescriptionException(e.toString());
        }
    }

    /** A jar's plug-in, its classes in a loader of its own whose resources come from the jar first. */
    public static JavaPlugin loadPlugin(File jar, PluginDescriptionFile description, File dataFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPluginLoader.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        return create(Class.forName(description.getMain(), true, loader), description, dataFolder, jar);
    }

    /** Creates the main class and hands it its description, data folder and jar (or class folder). */
    public static JavaPlugin create(Class<?> main, PluginDescriptionFile description, File dataFolder, File jar)
            throws Exception {
        JavaPlugin plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(Bukkit.getServer(), description, dataFolder, jar);
        return plugin;
    }
}
