// Stand-in for the Bukkit API's org.bukkit.inventory.meta.LeatherArmorMeta: dyed leather colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    Color getColor();
    void setColor(Color color);

    @Override
    LeatherArmorMeta clone();
}
