/*
 * Reads the categories of every content file into an ordered map once, at construction, and then
 * opens them in a paged menu. Each time the menu opens, it is rebuilt from the categories the
 * player has permission for, and clicking one opens that category's own menu.
 */
package ia.recipes;

import fr.mrmicky.fastinv.FastInv;
import fr.mrmicky.fastinv.FastInvManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * The item categories of the content files ("categories.<id>": enabled, name, icon, permission,
 * items), opened by /ia.
 */
public class CategoriesManager {
    public final Menu categories = new Menu();

    public CategoriesManager(Plugin plugin, Collection<ConfigFile> files) {
        // Registers FastInv's inventory handling with the plugin before any menu is built.
        FastInvManager.register(plugin);
        ItemManager registry = ItemManager.getInstance();
        for (ConfigFile file : files) {
            ConfigurationSection sec = file.getConfigurationSection("categories");
            if (sec == null) continue;
            for (String id : sec.getKeys(false)) {
                ConfigurationSection cat = sec.getConfigurationSection(id);
                // A missing section or "enabled: false" skips the entry; enabled defaults to true.
                if (cat == null || !cat.getBoolean("enabled", true)) continue;
                // An icon string that gives no item falls back to a plain chest.
                ItemStack icon = registry.loadItemStack(cat.getString("icon", "CHEST"), file.getFilePath());
                // An id repeated in a later file replaces the earlier category, but the
                // LinkedHashMap keeps the position of its first insertion.
                categories.byId.put(id, new Category(ArrowUtil.colorize(cat.getString("name", id)),
                        icon == null ? new ItemStack(Material.CHEST) : icon,
                        cat.getString("permission", "ia.user.ia.categories"), cat.getStringList("items")));
            }
        }
    }

    /** The categories by id; the menu lists those the player has permission for. */
    public static class Menu {
        /**
         * Insertion order is file order, which is the order of the menu.
         */
        final Map<String, Category> byId = new LinkedHashMap<>();

        public Category getCategory(String id) {
            return byId.get(id);
        }

        public void openMenu(Player player) {
            openMenu(player, 0);
        }

        private void openMenu(Player player, int page) {
            // Filtered on every page open, so a permission change shows on the next page turn.
            List<Category> list = new ArrayList<>();
            for (Category cat : byId.values())
                if (player.hasPermission(cat.getPermission())) list.add(cat);
            FastInv inv = new FastInv(54, "Categories");
            // Slots 0 to 44 hold up to 45 categories a page; with 100 visible, page 2 shows
            // indices 90 to 99.
            for (int i = 0; i < 45 && page * 45 + i < list.size(); i++) {
                Category cat = list.get(page * 45 + i);
                // The icon is cloned so that renaming the button leaves the stored icon unchanged.
                inv.setItem(i, Category.button(cat.icon.clone(), cat.name), e -> cat.open(player, true));
            }
            if (page > 0) inv.setItem(45, Category.button(new ItemStack(Material.ARROW), "<"), e -> openMenu(player, page - 1));
            // The next arrow shows only when categories remain: with 100, page 1 gives (1+1)*45 =
            // 90 < 100, but on page 2, 135 is not less than 100.
            if ((page + 1) * 45 < list.size()) inv.setItem(53, Category.button(new ItemStack(Material.ARROW), ">"), e -> openMenu(player, page + 1));
            inv.open(player);
        }
    }
}
