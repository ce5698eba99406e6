package ia.recipes;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gives every custom item a custom_model_data of its material (from 10000 on) and every custom
 * block an internal id in its type's range (see CustomBlock2.materialFor). Ids are cached in
 * storage/items_ids_cache.yml and storage/blocks_ids_cache.yml, keyed "MATERIAL|TYPE.ns:id", so
 * they stay the same from one load to the next.
 */
public class ModelIdAllocator {
    private static ModelIdAllocator instance;
    private final File itemsFile = new File(ItemManager.storageFolder, "items_ids_cache.yml");
    private final File blocksFile = new File(ItemManager.storageFolder, "blocks_ids_cache.yml");
    private final Map<String, Integer> itemsCache = new HashMap<>(), blocksCache = new HashMap<>();
    /** Ids handed out during the current load; assignIds moves them into the cache. */
    private final Map<String, Integer> itemIds = new HashMap<>(), blockIds = new HashMap<>();
    /** Block ids taken by hand-written blockstate files, with where they are used. */
    private final Map<Integer, String> reserved = new HashMap<>();

    public static ModelIdAllocator getInstance() {
        if (instance == null) instance = new ModelIdAllocator();
        return instance;
    }

    /**
     * Reads both cache files again and forgets the ids of the previous load.
     */
    public void init() {
        read(itemsFile, itemsCache);
        read(blocksFile, blocksCache);
        itemIds.clear();
        blockIds.clear();
    }

    private static void read(File file, Map<String, Integer> cache) {
        cache.clear();
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        for (String group : yml.getKeys(false)) {
            ConfigurationSection section = yml.getConfigurationSection(group);
            if (section != null)
                for (String key : section.getKeys(false)) cache.put(group + "." + key, section.getInt(key));
        }
    }

    public int allocate(Material material, String namespace, String id) {
        String key = material + "." + namespace + ":" + id;
        Integer cached = itemIds.containsKey(key) ? itemIds.get(key) : itemsCache.get(key);
        if (cached == null) {
            Set<Integer> taken = taken(itemsCache, itemIds, material + ".", key);
            cached = 10000;
            while (taken.contains(cached)) cached++;
        }
        itemIds.put(key, cached);
        return cached;
    }

    /**
     * A fixed id (resource.model_id) is used as it is, and replaces the cached one.
     */
    public int allocate(Material material, String namespace, String id, int fixedId) {
        itemIds.put(material + "." + namespace + ":" + id, fixedId);
        return fixedId;
    }

    /**
     * Returns -1 when the range of the block type is used up.
     */
    public int allocate(Material material, BlockType type, String namespace, String id) {
        String key = type + "." + namespace + ":" + id;
        Integer cached = blockIds.containsKey(key) ? blockIds.get(key) : blocksCache.get(key);
        if (cached != null && !reserved.containsKey(cached)) {
            blockIds.put(key, cached);
            return cached;
        }
        int[] range = rangeOf(type);
        Set<Integer> taken = taken(blocksCache, blockIds, type + ".", key);
        for (int next = range[0]; next <= range[1]; next++) {
            // 63, 127 and 191 separate the three mushroom blocks of REAL.
            if (type == BlockType.REAL && next % 64 == 63) continue;
            if (!reserved.containsKey(next) && !taken.contains(next)) {
                blockIds.put(key, next);
                return next;
            }
        }
        return -1;
    }

    private static int[] rangeOf(BlockType type) {
        switch (type) {
            case REAL: return new int[]{0, 190};
            case REAL_TRANSPARENT: return new int[]{192, 254};
            case REAL_NOTE: return new int[]{256, 1006};
            case REAL_WIRE: return new int[]{1008, 1135};
            case FIRE: return new int[]{1, 15};
            default: return new int[]{1136, Integer.MAX_VALUE - 1};
        }
    }

    /**
     * Ids of the group (material or block type) held by other keys, cached or of this load.
     */
    private static Set<Integer> taken(Map<String, Integer> cache, Map<String, Integer> current, String group, String except) {
        Set<Integer> taken = new HashSet<>();
        for (Map<String, Integer> map : List.of(cache, current))
            map.forEach((key, value) -> {
                if (key.startsWith(group) && !key.equals(except)) taken.add(value);
            });
        return taken;
    }

    /**
     * Reserves a block id used by a hand-written blockstate variant, so the next load gives it to
     * no custom block.
     */
    public void markUsed(Integer modelId, String usage) {
        reserved.put(modelId, usage);
    }

    public void reset() {
        reserved.clear();
    }

    /**
     * Called once every item, block and entity of the load has its id: the new ids join the cache.
     */
    public void assignIds() {
        itemsCache.putAll(itemIds);
        blocksCache.putAll(blockIds);
    }

    public void saveCache() {
        write(itemsFile, itemsCache);
        write(blocksFile, blocksCache);
    }

    private static void write(File file, Map<String, Integer> cache) {
        YamlConfiguration yml = new YamlConfiguration();
        cache.forEach(yml::set);
        try {
            yml.save(file);
        } catch (Throwable e) {
            Log.error("Failed to save ids cache: " + ArrowUtil.readablePath(file), e);
        }
    }

    /**
     * Removes the cached item ids no item of the current load uses, telling the sender each one.
     */
    public int cleanItemsCache(CommandSender sender) {
        return clean(itemsCache, itemIds, itemsFile, sender);
    }

    public int cleanBlocksCache() {
        return clean(blocksCache, blockIds, blocksFile, Bukkit.getConsoleSender());
    }

    private static int clean(Map<String, Integer> cache, Map<String, Integer> current, File file, CommandSender sender) {
        int removed = 0;
        for (Iterator<Map.Entry<String, Integer>> it = cache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            if (current.containsKey(entry.getKey())) continue;
            Log.send(sender, ChatColor.YELLOW + "Removed unused id " + entry.getValue() + " of " + entry.getKey());
            it.remove();
            removed++;
        }
        write(file, cache);
        return removed;
    }
}
