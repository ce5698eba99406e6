// Stand-in for the Bukkit API's org.bukkit.inventory.meta.Damageable: an item's damage (used durability).
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();
    int getDamage();
    void setDamage(int damage);

    @Override
    Damageable clone();
}
