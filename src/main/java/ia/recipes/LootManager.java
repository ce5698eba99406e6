/*
 * Reads extra block and mob drops from the content files and adds them when a block is broken or a
 * mob dies. loadLoots rebuilds two maps keyed by material name, entity type name or custom block
 * id. The listener registered in the constructor reads those maps on each event, so drops always
 * follow the latest load. Each entry of a list is rolled on its own, so one event can give none,
 * some or all of them.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * The "loots" of the content files: extra drops of blocks ("loots.blocks.<id>.type" = a material
 * or a custom block id) and of mobs ("loots.mobs.<id>.type" = an entity type), each with an
 * "items" list of item, min_amount, max_amount, chance and ignore_fortune.
 */
public class LootManager {
    private final ItemManager registry;
    private final Map<String, List<LootEntry>> blockLoots = new HashMap<>();
    private final Map<String, List<LootEntry>> mobLoots = new HashMap<>();
    public final Unregisterable listener;

    public LootManager(Plugin plugin, ItemManager registry) {
        this.registry = registry;
        this.listener = new Unregisterable() {
            // MONITOR with ignoreCancelled means the extra drops come only after every other
            // plugin has let the break stand.
            @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
            private void onBlockBreak(BlockBreakEvent e) {
                onBreak(e);
            }

            @EventHandler
            private void onEntityDeath(EntityDeathEvent e) {
                // Mob loots are keyed by the entity type's enum name, matching the upper-cased
                // "type" of the config.
                List<LootEntry> loots = mobLoots.get(e.getEntityType().name());
                // Mobs roll with a null tool, since no tool is read from the death event.
                if (loots != null) e.getDrops().addAll(roll(loots, null));
            }
        };
        EventUtils.registerOnce(this.listener, plugin);
    }

    /**
     * Both maps are cleared first, so loots removed from the files disappear on reload. Ids
     * repeated across files append to one list instead of replacing it.
     */
    public void loadLoots(Collection<ConfigFile> files) {
        blockLoots.clear();
        mobLoots.clear();
        for (ConfigFile file : files) {
            load(file, "loots.blocks", blockLoots);
            load(file, "loots.mobs", mobLoots);
        }
    }

    private void load(ConfigFile file, String path, Map<String, List<LootEntry>> target) {
        ConfigurationSection loots = file.getConfigurationSection(path);
        if (loots == null) return;
        for (String id : loots.getKeys(false)) {
            ConfigurationSection loot = loots.getConfigurationSection(id);
            if (loot == null || !loot.getBoolean("enabled", true)) continue;
            String type = loot.getString("type", "");
            // Materials and entity types are matched by their enum name, custom blocks by id.
            if (!type.contains(":")) type = type.toUpperCase();
            // The list is created before the items check, so a loot without items still maps its
            // type to an empty list that rolls nothing.
            List<LootEntry> entries = target.computeIfAbsent(type, k -> new ArrayList<>());
            ConfigurationSection items = loot.getConfigurationSection("items");
            if (items == null) continue;
            for (String key : items.getKeys(false)) {
                ConfigurationSection item = items.getConfigurationSection(key);
                ItemStack stack = registry.loadItemStack(item.getString("item"), file.getFilePath());
                // Items that the registry cannot load are skipped, and the rest of the loot still
                // loads.
                if (stack == null) continue;
                entries.add(new LootEntry(stack, item.getInt("min_amount", 1), item.getInt("max_amount", 1),
                        (float) item.getDouble("chance", 100), item.getBoolean("ignore_fortune", false)));
            }
        }
    }

    private void onBreak(BlockBreakEvent e) {
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE) return;
        Block block = e.getBlock();
        ItemStack tool = e.getPlayer().getInventory().getItemInMainHand();
        // A silk-touched spawner gives no loot unless silkTouchSpawnerLoots allows it.
        if (block.getType() == Material.SPAWNER && !PluginConfig.silkTouchSpawnerLoots
                && tool.containsEnchantment(Enchantment.SILK_TOUCH)) return;
        String id = registry.getBlockChunkData(block).getBlockId(block);
        // A custom block id wins over the vanilla material, so a custom block never picks up its
        // base material's loot.
        List<LootEntry> loots = blockLoots.get(id != null ? id : block.getType().name());
        if (loots == null) return;
        for (ItemStack drop : roll(loots, tool))
            block.getWorld().dropItem(block.getLocation(), drop);
    }

    private static List<ItemStack> roll(List<LootEntry> loots, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        for (LootEntry entry : loots)
            if (entry.rollSuccess()) drops.add(entry.createItemStack(tool, true));
        return drops;
    }
}
