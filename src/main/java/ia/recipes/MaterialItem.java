package ia.recipes;

import org.bukkit.Material;

/**
 * Item source backed only by a vanilla Material.
 */
public class MaterialItem extends ItemSource {
   final Material material;

   public MaterialItem(Material material) {
      this.material = material;
   }

   public Material getMaterial() {
      return this.material;
   }
}
