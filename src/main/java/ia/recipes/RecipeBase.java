/*
 * Base state for a recipe: its display stack, optional CustomItem, key, server Recipe and the
 * handle looked up for it. The custom item is set only when the given stack is itself a
 * CustomItem. setRecipe depends on setKey having run first, since it registers and looks up the
 * recipe by the current key.
 */
package ia.recipes;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public abstract class RecipeBase {
   public ConfigFile config;
   public String path;
   public int ingredientCount;
   public String displayName;
   protected NamespacedKey key;
   String namespace;
   protected ItemStack stack;
   protected CustomItem customItem;
   public int sortOrder;
   public Object recipeHandle;
   private Recipe recipe;

   public RecipeBase(ConfigFile config, String displayName, String id, ItemStack displayItem) {
      this.config = config;
      this.displayName = displayName;
      this.namespace = id;
      this.stack = displayItem;
      if (displayItem instanceof CustomItem) {
         this.customItem = (CustomItem)displayItem;
      }

   }

   /**
    * Leaves namespace empty and leaves config, displayName, key and customItem null.
    */
   public RecipeBase(ItemStack stack) {
      this.namespace = "";
      this.stack = stack;
   }

   public String getNamespace() {
      return this.namespace;
   }

   public ItemStack getStack() {
      return this.stack;
   }

   public void setStack(ItemStack stack) {
      this.stack = stack;
      // A non-custom stack leaves any earlier customItem in place.
      if (stack instanceof CustomItem) {
         this.customItem = (CustomItem)stack;
      }

   }

   public CustomItem getCustomItem() {
      return this.customItem;
   }

   public boolean hasCustomItem() {
      return this.customItem != null;
   }

   public NamespacedKey getKey() {
      return this.key;
   }

   public void setKey(NamespacedKey key) {
      this.key = key;
   }

   public void setRecipe(Recipe recipe) {
      // Adds the recipe under the key first, so the following getByKey lookup can find its handle.
      RecipeBookManager.addRecipeSafely(recipe, this.key);
      this.recipeHandle = RecipeBookManager.getHandler().getByKey(this.key);
      this.recipe = recipe;
   }

   public Recipe getRecipe() {
      return this.recipe;
   }

   public abstract boolean isValid();

   /**
    * A recipe the server knows (a keyed Bukkit recipe), so the client can show it as a ghost recipe.
    */
   public boolean isVanilla() {
      return this.recipe instanceof Keyed;
   }

   /**
    * Permission nodes end with "namespace.key", e.g. ia.user.recipe.myitems.ruby_sword.
    */
   public String getPermissionSuffix() {
      // Needs the key set; with a null key this throws NullPointerException.
      return this.key.getNamespace() + "." + this.key.getKey();
   }

   public boolean isSpecial() {
      // True for the crafting and furnace wrappers and any of their subclasses.
      return this instanceof CraftingRecipeWrapper || this instanceof FurnaceRecipeWrapper;
   }
}
