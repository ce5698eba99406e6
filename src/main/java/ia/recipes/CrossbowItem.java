/*
 * A bow item that also records two crossbow options, multishot-style triple loading and firework
 * ammunition. Every other setting is passed unchanged to BowItem.
 */
package ia.recipes;

import org.bukkit.Material;

/**
 * A bow item that also loads three projectiles (multishot) or fireworks instead of arrows.
 */
public class CrossbowItem extends BowItem {
    public final boolean hasTripleLoad;
    public final boolean usesFireworks;

    public CrossbowItem(boolean enabled, ConfigFile config, String namespace, String id, Material material, int maxDurability, int customDurability, boolean removeOnBreak, boolean unbreakable, boolean glowArrows, boolean fireArrows, double arrowDamage, boolean hasTripleLoad, boolean usesFireworks) {
        super(enabled, config, namespace, id, material, maxDurability, customDurability, removeOnBreak, unbreakable, glowArrows, fireArrows, arrowDamage);
        // Both flags are final and only stored here.
        this.hasTripleLoad = hasTripleLoad;
        this.usesFireworks = usesFireworks;
    }
}
