// Stand-in for the Bukkit API's org.bukkit.inventory.ItemFactory: makes and compares item metas.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit.getItemFactory() gives the running server's factory, or without a server the first one found by
 * java.util.ServiceLoader.
 */
public interface ItemFactory {
    /** A fresh meta for the material, or null for air. */
    ItemMeta getItemMeta(Material material);

    /** The meta converted to the type the material needs (a copy), or null when none fits. */
    ItemMeta asMetaFor(ItemMeta meta, Material material);

    /** Equality where null stands for an empty meta. */
    boolean equals(ItemMeta a, ItemMeta b);
}
