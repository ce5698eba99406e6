/*
 * Wraps a Bukkit Material as an ingredient source, keeping the value in its own field for
 * getMaterial.
 */
package ia.recipes;

import org.bukkit.Material;

public class MaterialItem extends IngredientSource<Material> {
   final Material material;

   public MaterialItem(Material material) {
      super(material);
      this.material = material;
   }

   public Material getMaterial() {
      return this.material;
   }
}
