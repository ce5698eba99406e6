// Stand-in for CraftBukkit v1_20_R3's CraftItemFactory: makes, converts and compares item metas.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

/** Also the ItemFactory service Bukkit falls back to when no server runs. */
public class CraftItemFactory implements ItemFactory {
    @Override
    public ItemMeta getItemMeta(Material material) {
        return switch (material) {
            case AIR -> null;
            case LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, LEATHER_HORSE_ARMOR ->
                    new CraftMetaLeatherArmor();
            case POTION, SPLASH_POTION, LINGERING_POTION -> new CraftMetaPotion();
            case WRITTEN_BOOK, WRITABLE_BOOK -> new CraftMetaBook();
            case CROSSBOW -> new CraftMetaCrossbow();
            case ENCHANTED_BOOK -> new CraftMetaEnchantedBook();
            case PLAYER_HEAD -> new CraftMetaSkull();
            default -> new CraftMetaItem();
        };
    }

    /** Same meta type: a copy; otherwise a fresh meta of the material's type with the common fields. */
    @Override
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        CraftMetaItem fresh = (CraftMetaItem) getItemMeta(material);
        if (fresh == null || fresh.getClass() == meta.getClass()) {
            return fresh == null ? null : meta.clone();
        }
        fresh.copyCommon((CraftMetaItem) meta);
        return fresh;
    }

    @Override
    public boolean equals(ItemMeta a, ItemMeta b) {
        if (a == null || b == null) {
            return (a == null || ((CraftMetaItem) a).isEmpty()) && (b == null || ((CraftMetaItem) b).isEmpty());
        }
        return a.equals(b);
    }
}
