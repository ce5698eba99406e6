// Stand-in for CraftBukkit v1_20_R3's CraftMetaPotion: a potion's base type, custom effects and colour.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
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
        // The list returned is a mutable copy, whereas CraftBukkit returns an immutable list; in
        // both, changing the returned list leaves this meta's effects unchanged.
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

    /** Potion is "minecraft:[long_|strong_]type" (the enum name in lower case). */
    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        if (tag.get("Potion") instanceof String s) {
            String name = s.substring(s.indexOf(':') + 1);
            boolean extended = name.startsWith("long_");
            boolean upgraded = name.startsWith("strong_");
            name = name.substring(extended ? 5 : upgraded ? 7 : 0).toUpperCase(Locale.ROOT);
            for (PotionType t : PotionType.values()) {
                if (t.name().equals(name)) {
                    base = new PotionData(t, extended, upgraded);
                }
            }
        }
        effects = new ArrayList<>();
        if (tag.get("CustomPotionEffects") instanceof List<?> l) {
            for (Object o : l) {
                if (o instanceof Map<?, ?> m && m.get("id") instanceof String id) {
                    PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(id));
                    if (type != null) {
                        effects.add(new PotionEffect(type, number(m, "duration"), number(m, "amplifier"),
                                number(m, "ambient") != 0, number(m, "show_particles") != 0));
                    }
                }
            }
        }
        color = tag.get("CustomPotionColor") instanceof Number n ? Color.fromRGB(n.intValue()) : null;
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        String prefix = base.isExtended() ? "long_" : base.isUpgraded() ? "strong_" : "";
        String potion = "minecraft:" + prefix + base.getType().name().toLowerCase(Locale.ROOT);
        put(tag, "Potion", base.equals(WATER) ? null : potion);
        List<Object> list = new ArrayList<>();
        for (PotionEffect e : effects) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", e.getType().getKey().toString());
            c.put("amplifier", (byte) e.getAmplifier());
            c.put("duration", e.getDuration());
            c.put("ambient", (byte) (e.isAmbient() ? 1 : 0));
            c.put("show_particles", (byte) (e.hasParticles() ? 1 : 0));
            list.add(c);
        }
        put(tag, "CustomPotionEffects", list.isEmpty() ? null : list);
        put(tag, "CustomPotionColor", color == null ? null : color.asRGB());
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
