// Stand-in for CraftBukkit v1_20_R3's CraftMetaPotion: a potion's base type, custom effects and colour.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private static final PotionData WATER = new PotionData(PotionType.WATER);
    private PotionData base = WATER;
    private List<PotionEffect> effects = new ArrayList<>();
    private Color color;

    @Override
    public PotionData getBasePotionData() {
        return base;
    }

    @Override
    public void setBasePotionData(PotionData data) {
        base = Objects.requireNonNull(data);
    }

    @Override
    public boolean hasCustomEffects() {
        return !effects.isEmpty();
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        return new ArrayList<>(effects);
    }

    /** An effect of a type already present is replaced only with overwrite. */
    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getType().equals(effect.getType())) {
                if (!overwrite || effects.get(i).equals(effect)) {
                    return false;
                }
                effects.set(i, effect);
                return true;
            }
        }
        return effects.add(effect);
    }

    @Override
    public boolean clearCustomEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    @Override
    public boolean hasColor() {
        return color != null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && base.equals(WATER) && effects.isEmpty() && color == null;
    }

    @Override
    public CraftMetaPotion clone() {
        CraftMetaPotion c = (CraftMetaPotion) super.clone();
        c.effects = new ArrayList<>(effects);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        CraftMetaPotion p = (CraftMetaPotion) o;
        return base.equals(p.base) && effects.equals(p.effects) && Objects.equals(color, p.color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(base, effects, color);
    }
}
