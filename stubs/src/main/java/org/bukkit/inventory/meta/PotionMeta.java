// Stand-in for the Bukkit API's org.bukkit.inventory.meta.PotionMeta: base potion, custom effects and colour.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();
    void setBasePotionData(PotionData data);
    boolean hasCustomEffects();
    List<PotionEffect> getCustomEffects();
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
    boolean clearCustomEffects();
    boolean hasColor();
    Color getColor();
    void setColor(Color color);

    @Override
    PotionMeta clone();
}
