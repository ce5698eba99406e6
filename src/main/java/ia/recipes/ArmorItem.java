package ia.recipes;

import org.bukkit.Color;
import org.bukkit.Material;

/**
 * A leather armor piece for one slot, dyed with its color or drawn with a custom_armor texture.
 */
public class ArmorItem extends DurableItem {
    public final AttributeSlot slot;
    private final boolean wearable;
    private ItemTextures customArmor;

    public ArmorItem(boolean enabled, ConfigFile config, String namespace, String id, Material material, int maxDurability, int customDurability, boolean removeOnBreak, boolean unbreakable, Color color, boolean wearable) {
        super(enabled, config, namespace, id, material, maxDurability, customDurability, removeOnBreak, unbreakable);
        this.slot = fromMaterial(material);
        this.wearable = wearable;
        if (color != null) setColor(color);
    }

    /** The leather piece worn in the slot; null for a hand slot or null. */
    public static Material getMaterial(AttributeSlot slot) {
        if (slot == null) return null;
        switch (slot) {
            case HEAD: return Material.LEATHER_HELMET;
            case CHEST: return Material.LEATHER_CHESTPLATE;
            case LEGS: return Material.LEATHER_LEGGINGS;
            case FEET: return Material.LEATHER_BOOTS;
            default: return null;
        }
    }

    static AttributeSlot fromMaterial(Material material) {
        for (AttributeSlot slot : AttributeSlot.values())
            if (getMaterial(slot) == material) return slot;
        return null;
    }

    /** Written straight into display.color, as ItemLoader does for other dyed items. */
    public void setColor(Color color) {
        getNbt().getOrAddCompound("display").setInt("color", color.asRGB());
        getNbt().save();
    }

    /** False when the config sets can_wear: false. */
    public boolean isWearable() {
        return wearable;
    }

    public ItemTextures getCustomArmor() {
        return customArmor;
    }

    public void setCustomArmor(ItemTextures customArmor) {
        this.customArmor = customArmor;
    }
}
