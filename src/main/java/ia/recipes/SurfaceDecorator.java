/*
 * Loads surface decorator settings from a config file and ties each enabled entry to one populator
 * per matching world, which is stored in the item manager's shared populator list. registerAll
 * then attaches those populators to their worlds, so it has to run after loading. Each entry adds
 * biome and bottom-block filters to the decorator made for each world it matches.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;

public class SurfaceDecorator extends DecoratorBase {
    protected SurfaceDecorator(BlockItem block, int amount, int maxHeight, int minHeight, double chance) {
        super(block, amount, maxHeight, minHeight, chance);
    }

    @Deprecated
    public static void loadDecorators(ConfigFile config) {
        ItemManager ir = ItemManager.getInstance();
        String namespace = config.getString("info.namespace");
        // A file with no surface_decorators list logs a debug message (when enabled) and adds
        // nothing.
        List<String> decorators = config.getList("surface_decorators");
        if (decorators == null) {
            if (Main.config.getBoolean("debug.surface-decorators.log-loading-no-populators"))
                Log.info(ChatColor.YELLOW + "    No surface_decorators found in file " + config.getFileName());
            return;
        }
        for (String decorator_id : decorators) {
            ConfigurationSection sec = config.getConfigurationSection("surface_decorators." + decorator_id);
            // Entries are enabled by default; only an explicit false skips them.
            if (!sec.getBoolean("enabled", true)) {
                if (Main.config.getBoolean("debug.surface-decorators.log-loading-disabled")) {
                    Log.info("    Ignored disabled surface decorator: " + decorator_id + ", namespace: " + namespace);
                }
                continue;
            }

            int count = 0;
            for (World world : Bukkit.getWorlds()) {
                boolean worldContained = false;
                // A world matches by exact name, or through an entry ending in "*" used as a
                // prefix: "world_*" matches "world_nether", and "*" alone matches every world.
                if (!sec.getStringList("worlds").contains(world.getName())) {
                    for (String str : sec.getStringList("worlds")) {
                        if (str.endsWith("*")) {
                            String substring = str.substring(0, str.length() - 1);
                            if (world.getName().startsWith(substring)) {
                                worldContained = true;
                                break;
                            }
                        }
                    }
                } else {
                    worldContained = true;
                }
                if (!worldContained) continue;
                // count is raised before the block is checked, so an unknown block still counts as
                // a matched world and gets a warning for each world.
                count++;
                SurfaceDecoratorPopulator populator = null;
                // Reuses the populator already made for this world, compared by identity, so one
                // world never gets a second populator in the list.
                for (SurfaceDecoratorPopulator pop : ir.populators) {
                    if (pop.world == world) {
                        populator = pop;
                    }
                }
                if (populator == null) {
                    // The new populator is added to the list before the block is checked, so it
                    // can stay registered with no decorators.
                    populator = new SurfaceDecoratorPopulator(world);
                    ir.populators.add(populator);
                }
                BlockItem block = ir.getFurnitureById(sec.getString("block"));
                if (block == null) {
                    Log.warn("&cSurface decorator &6" + decorator_id + " &cfailed to load. Unknown block &6" + sec.getString("block") + "&c. &6File: " + config.getFilePath());
                    continue;
                }
                SurfaceDecorator decorator = populator.addDecorator(decorator_id, block, sec.getInt("amount"), sec.getInt("max_height"), sec.getInt("min_height"), sec.getDouble("chance"));
                // addDecorator returns null when the populator is disabled or min_height is not
                // below max_height. In that case no filters are added.
                if (decorator == null) continue;
                if (sec.contains("biomes")) {
                    for (String k : sec.getStringList("biomes")) {
                        // Biome and material names are upper-cased and kept only if they match a
                        // known constant; unknown names are skipped silently.
                        if (ChunkUtil.isBiomeName(k.toUpperCase())) {
                            decorator.addBiome(Biome.valueOf(k.toUpperCase()));
                        }
                    }
                }
                if (sec.contains("bottom_blocks")) {
                    for (String k : sec.getStringList("bottom_blocks")) {
                        if (EnumLookup.exists(k.toUpperCase(), Material.class)) {
                            decorator.addBottomBlock(Material.valueOf(k.toUpperCase()));
                        }
                    }
                }
            }
            // This warning is on by default. It names the single world when the list holds exactly
            // one entry, and otherwise gives a generic message.
            if (count == 0 && Main.config.getBoolean("debug.surface-decorators.log-loading-no-world", true)) {
                List<String> worlds = sec.getStringList("worlds");
                if (worlds.size() != 1) {
                    Log.warn("&cSurface decorator &6" + decorator_id + " &cfailed to load. No world matched. Maybe wrong names or they don't exists. &6File: " + config.getFilePath());
                } else {
                    Log.warn("&cSurface decorator &6" + decorator_id + " &cfailed to load. No world matched &6" + worlds.get(0) + "&c. Maybe wrong name or it doesn't exists. &6File: " + config.getFilePath());
                }
            }
        }
    }

    /**
     * Adds each collected populator to its world's populator list.
     */
    public static void registerAll() {
        ItemManager ir = ItemManager.getInstance();
        for (SurfaceDecoratorPopulator populator : ir.populators) {
            populator.register();
            if (Main.config.getBoolean("debug.surface-decorators.log-loading"))
                Log.info(ChatColor.AQUA + "Registered surface_decorator for world '" + populator.world.getName() + "'");
        }
    }
}
