package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import fr.mrmicky.fastinv.FastInv;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A "categories.<id>" entry of a content file: a named, iconed list of items shown in a paged
 * menu. Clicking an item gives one to the player if allowed to see it.
 */
public class Category {
    final String name;
    final ItemStack icon;
    private final String permission;
    private final List<String> items;

    public Category(String name, ItemStack icon, String permission, List<String> items) {
        this.name = name;
        this.icon = icon;
        this.permission = permission;
        this.items = items;
    }

    public String getPermission() {
        return permission;
    }

    /** Opens the first page; with back set, a button returns to the categories menu. */
    public void open(Player player, boolean back) {
        open(player, back, 0);
    }

    private void open(Player player, boolean back, int page) {
        ItemManager registry = ItemManager.getInstance();
        FastInv inv = new FastInv(54, name);
        for (int i = 0; i < 45 && page * 45 + i < items.size(); i++) {
            String id = items.get(page * 45 + i);
            ItemStack item = registry.createItemStack(id);
            if (item == null) continue;
            inv.setItem(i, item, e -> {
                if (Permissions.canSeeAllItems(player) || Permissions.canSeeItem(player, id))
                    player.getInventory().addItem(registry.createItemStack(id));
                else Log.send(player, Main.lang.get("no-permission"));
            });
        }
        if (page > 0) inv.setItem(45, button(new ItemStack(Material.ARROW), "<"), e -> open(player, back, page - 1));
        if (back) inv.setItem(49, button(new ItemStack(Material.BARRIER), "^"), e -> registry.categoriesManager.categories.openMenu(player));
        if ((page + 1) * 45 < items.size()) inv.setItem(53, button(new ItemStack(Material.ARROW), ">"), e -> open(player, back, page + 1));
        inv.open(player);
    }

    /** The item, renamed. */
    static ItemStack button(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
