/*
 * Holds the fixed settings of a bow-like durable item: the shared values go to DurableItem, and
 * ignoreDurability, hidden and weight are stored once, never changed after construction.
 */
package ia.recipes;

import org.bukkit.Material;

public class BowItem extends DurableItem {
   public final boolean ignoreDurability;
   public final boolean hidden;
   public final double weight;

   public BowItem(boolean enabled, ConfigFile config, String id, String namespace, Material material, int maxUsages, int durability, boolean consumable, boolean customTags, boolean ignoreDurability, boolean hidden, double weight) {
      super(enabled, config, id, namespace, material, maxUsages, durability, consumable, customTags);
      this.ignoreDurability = ignoreDurability;
      this.hidden = hidden;
      this.weight = weight;
   }
}
