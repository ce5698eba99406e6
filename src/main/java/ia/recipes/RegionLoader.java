package ia.recipes;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.Plugin;

/**
 * Saves a world's custom-block regions, off the main thread, whenever the world saves.
 */
public class RegionLoader implements Listener {

    public RegionLoader(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    private void onWorldSave(WorldSaveEvent e) {
        ItemManager.getInstance().getBlockManager().saveWorld(e.getWorld(), false, false);
    }
}
