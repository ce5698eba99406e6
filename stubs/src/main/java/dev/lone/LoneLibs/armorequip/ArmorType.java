// Stand-in for LoneLibs' dev.lone.LoneLibs.armorequip.ArmorType: the four armour slots.
package dev.lone.LoneLibs.armorequip;

import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public enum ArmorType {
    HELMET(EquipmentSlot.HEAD, 5, "_HELMET"),
    CHESTPLATE(EquipmentSlot.CHEST, 6, "_CHESTPLATE"),
    LEGGINGS(EquipmentSlot.LEGS, 7, "_LEGGINGS"),
    BOOTS(EquipmentSlot.FEET, 8, "_BOOTS");

    final EquipmentSlot slot;
    /** Raw slot number in the player's own inventory view. */
    final int rawSlot;
    private final String suffix;

    ArmorType(EquipmentSlot slot, int rawSlot, String suffix) {
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.suffix = suffix;
    }

    /** The slot an item is worn in, by its material name (elytra and turtle shell included); null if none. */
    static ArmorType matchType(ItemStack item) {
        if (item == null) {
            return null;
        }
        String name = item.getType().name();
        if (name.equals("ELYTRA")) {
            return CHESTPLATE;
        }
        if (name.equals("TURTLE_HELMET")) {
            return HELMET;
        }
        for (ArmorType type : values()) {
            if (name.endsWith(type.suffix)) {
                return type;
            }
        }
        return null;
    }

    static ArmorType byRawSlot(int rawSlot) {
        for (ArmorType type : values()) {
            if (type.rawSlot == rawSlot) {
                return type;
            }
        }
        return null;
    }
}
