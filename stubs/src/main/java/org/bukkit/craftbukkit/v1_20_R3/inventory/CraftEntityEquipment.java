// Stand-in for CraftBukkit v1_20_R3's CraftEntityEquipment: the items a non-human living entity wears and holds.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class CraftEntityEquipment implements EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        // Empty slots give null here, where the real equipment returns an air stack.
        return items.get(slot);
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (item == null) {
            items.remove(slot);
        } else {
            items.put(slot, item.clone());
        }
    }
}
