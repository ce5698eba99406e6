// Stand-in for CraftBukkit v1_20_R3's CraftMetaCrossbow: the projectiles a crossbow is charged with.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;

public class CraftMetaCrossbow extends CraftMetaItem implements CrossbowMeta {
    private List<ItemStack> charged = new ArrayList<>();

    @Override
    public boolean hasChargedProjectiles() {
        return !charged.isEmpty();
    }

    @Override
    public List<ItemStack> getChargedProjectiles() {
        List<ItemStack> list = new ArrayList<>();
        charged.forEach(i -> list.add(i.clone()));
        return list;
    }

    @Override
    public void setChargedProjectiles(List<ItemStack> projectiles) {
        charged = new ArrayList<>();
        if (projectiles != null) {
            projectiles.forEach(this::addChargedProjectile);
        }
    }

    @Override
    public void addChargedProjectile(ItemStack item) {
        // Any item is accepted here; CraftBukkit rejects a null item and anything other than an
        // arrow or a firework rocket with IllegalArgumentException.
        charged.add(item.clone());
    }

    /** ChargedProjectiles holds each projectile saved as {id, Count, tag}. */
    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        charged = new ArrayList<>();
        if (tag.get("ChargedProjectiles") instanceof List<?> l) {
            for (Object o : l) {
                if (o instanceof Map) {
                    ItemStack item = new NCompound(asCompound(o)).toBukkitItem();
                    if (item.getType() != Material.AIR) {
                        charged.add(item);
                    }
                }
            }
        }
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        List<Object> list = new ArrayList<>();
        charged.forEach(i -> list.add(NCompound.itemToCompound(i)));
        put(tag, "ChargedProjectiles", list.isEmpty() ? null : list);
        put(tag, "Charged", list.isEmpty() ? null : (byte) 1);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && charged.isEmpty();
    }

    @Override
    public CraftMetaCrossbow clone() {
        CraftMetaCrossbow c = (CraftMetaCrossbow) super.clone();
        c.charged = getChargedProjectiles();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && charged.equals(((CraftMetaCrossbow) o).charged);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + charged.hashCode();
    }
}
