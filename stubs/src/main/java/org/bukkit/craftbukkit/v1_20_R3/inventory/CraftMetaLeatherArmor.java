// Stand-in for CraftBukkit v1_20_R3's CraftMetaLeatherArmor: a leather item's dye colour.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
    /** Undyed leather's colour. */
    static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private Color color;

    @Override
    public Color getColor() {
        return color == null ? DEFAULT_LEATHER_COLOR : color;
    }

    /** Null (or the undyed colour) removes the dye. */
    @Override
    public void setColor(Color color) {
        this.color = DEFAULT_LEATHER_COLOR.equals(color) ? null : color;
    }

    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        Map<String, Object> display = compound(tag, "display", false);
        if (display != null && display.get("color") instanceof Number n) {
            setColor(Color.fromRGB(n.intValue()));
        }
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        put(compound(tag, "display", true), "color", color == null ? null : color.asRGB());
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && color == null;
    }

    @Override
    public CraftMetaLeatherArmor clone() {
        return (CraftMetaLeatherArmor) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(color, ((CraftMetaLeatherArmor) o).color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(color);
    }
}
