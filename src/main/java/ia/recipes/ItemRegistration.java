/*
 * Stores one recipe with two strings and hands them to a RecipeProvider; applyAll does this for
 * each element in order.
 */
package ia.recipes;

public class ItemRegistration {
   private final RecipeBase item;
   private final String namespace;
   private final String itemKey;

   public ItemRegistration(RecipeBase item, String id, String category) {
      this.item = item;
      this.namespace = id;
      this.itemKey = category;
   }

   public static void initialize() {
      RecipeBookManager.getHandler().setup();
   }

   public void apply(RecipeProvider provider) {
      provider.registerRecipe(this.item, this.namespace, this.itemKey);
   }

   public static void applyAll(RecipeProvider provider, Iterable registrations) {
      // The raw Iterable is cast per element, so an element that is not an ItemRegistration throws
      // ClassCastException after the earlier ones were already registered.
      for (ItemRegistration registration : (Iterable<ItemRegistration>) registrations) {
         registration.apply(provider);
      }

   }
}
