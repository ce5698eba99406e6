/*
 * Represents one character of a crafting pattern bound to an item, with the RecipeChoice given to
 * Bukkit and an integer id used by the grid hashes. Ids are the material's index in BlockChecks
 * for plain items or the custom item's hash; getItemId and getIngredientId give inventory stacks
 * and missing ingredients ids in the same scheme, with one shared value for empty slots.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShapedIngredient {
    final Character character;
    final RecipeChoice choice;
    final ItemStack item;
    public final int id; // Material id in the BlockChecks registry, or the custom item hash
    Integer customId = null;

    public ShapedIngredient(@NotNull Character character, @NotNull IngredientSource<?> o) {
        this(character, o, 1);
    }

    public ShapedIngredient(@NotNull Character character, @NotNull IngredientSource<?> ingredientSource, @Deprecated int amount) {
        // Lowercased to agree with patterns, which CraftingRecipeWrapper also lowercases.
        this.character = Character.toLowerCase(character);
        // Cloned so setting the amount leaves the source stack unchanged.
        this.item = ingredientSource.getStack().clone();
        this.item.setAmount(amount);

        switch (ingredientSource.type) {
            case MATERIAL: {
                //noinspection deprecation
                this.choice = new RecipeChoice.ExactChoice(item);
                this.id = getMaterialId(item.getType());
                break;
            }

            // Only this case sets customId in this class, so hasCustomId tells custom ingredients
            // from material ones.
            case CUSTOM: {
                //noinspection deprecation
                this.choice = new RecipeChoice.ExactChoice(item);
                this.customId = ((CustomItem) ingredientSource.value).hash;
                this.id = customId;
                break;
            }

            case ITEMSTACK: {
                item.setAmount(amount);
                //noinspection deprecation
                this.choice = new RecipeChoice.ExactChoice(item);
                this.id = getMaterialId(item.getType());
                break;
            }

            // Any other source type is rejected at construction.
            default: {
                throw new IllegalStateException("Unexpected ingredient type: " + ingredientSource.type);
            }
        }
    }

    public static int getMaterialId(Material mat) {
        // Null and air share -666, the id every empty slot hashes to.
        if (mat != null && !mat.isAir()) {
            return BlockChecks.getInstance().indexOf(mat);
        }
        return -666;
    }

    @Contract("null -> new")
    public static @NotNull Integer getItemId(@Nullable ItemStack item) {
        if(item == null)
            return getMaterialId((Material) null);
        // A custom stack is identified by its hash, not its material, so two custom items on the
        // same material get distinct ids.
        if (CustomItem.isCustomItem(item)) {
            return CustomItem.getHashOf(item);
        } else {
            return getMaterialId(item.getType());
        }
    }

    public static int getIngredientId(@Nullable ShapedIngredient ingredient) {
        if(ingredient == null)
            return getMaterialId((Material) null);
        return ingredient.id;
    }

    public RecipeChoice getChoice() {
        return choice;
    }

    public Character getCharacter() {
        return character;
    }

    public ItemStack getItem() {
        return item;
    }

    public Integer getCustomId() {
        return customId;
    }

    public boolean hasCustomId() {
        return customId != null;
    }

    public boolean matches(ItemStack stack) {
        // Custom ingredients match by hash; plain ones need the same material on a stack that is
        // not custom.
        if(hasCustomId())
            return CustomItem.matchesHash(id, stack);

        return item.getType() == stack.getType() && !CustomItem.isCustomItem(stack);
    }

    public boolean isEmpty() {
        return item == null || item.getType() == Material.AIR;
    }
}
