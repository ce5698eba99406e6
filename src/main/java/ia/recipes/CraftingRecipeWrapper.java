/*
 * Models a shaped or shapeless crafting recipe and reduces it to an integer hash so a crafting
 * grid can be matched by comparing one number. init lowercases and validates the shape, derives a
 * normalized alternative pattern when one exists, and computes hash from the configured layout and
 * altHash from the alternative. buildItems flattens the pattern into items that computeHash maps
 * to per-slot ids through ShapedIngredient.getItemId, padding to nine; hashItems and hashInventory
 * apply the same id scheme to live inventory contents. Integer caches given at construction are
 * wrapped as ItemCacheEntry objects with their custom-item lookup done once.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.jetbrains.annotations.NotNull;

public class CraftingRecipeWrapper extends RecipeBase {
    List<ShapedIngredient> ingredients;
    private String[] pattern;
    private String[] rawPattern;
    /**
     * True only when normalization produced rows; pattern then holds the normalized rows and
     * rawPattern the configured ones.
     */
    public boolean hasAltPattern;
    /**
     * Set when the normalized first row is "xx"; padding then goes in front of the items instead
     * of behind.
     */
    public boolean shiftRows;
    HashMap<Character, NamespacedKey> ingredientKeys;
    HashMap<ItemStack, ItemCacheEntry> primaryCache, secondaryCache;
    RecipeCategory group;
    Integer hash;
    Integer altHash; // Hash for an alternative pattern that matches the recipe pattern
    public boolean isShapeless;
    public ResultLayout layout;

    public CraftingRecipeWrapper(ConfigFile configFile, String namespace, String key, HashMap<Character, NamespacedKey> ingredientKeys, HashMap<ItemStack, Integer> primaryCache, HashMap<ItemStack, Integer> secondaryCache, RecipeCategory group, ItemStack result, String[] shape, List<ShapedIngredient> ingredients) {
        super(configFile, namespace, key, result);

        init(ingredientKeys, primaryCache, secondaryCache, group, shape, ingredients);
    }

    public CraftingRecipeWrapper(ConfigFile configFile, String namespace, String key, HashMap<Character, NamespacedKey> ingredientKeys, HashMap<ItemStack, Integer> primaryCache, HashMap<ItemStack, Integer> secondaryCache, RecipeCategory group, ItemStack result, List<ShapedIngredient> ingredients) {
        super(configFile, namespace, key, result);

        init(ingredientKeys, primaryCache, secondaryCache, group, null, ingredients);
    }

    public void init(HashMap<Character, NamespacedKey> ingredientKeys, HashMap<ItemStack, Integer> primaryCache, HashMap<ItemStack, Integer> secondaryCache, RecipeCategory group, String[] shape, List<ShapedIngredient> ingredients) {
        // Fresh maps are created, so the wrapper keeps ItemCacheEntry values rather than the
        // caller's Integer-valued maps.
        this.primaryCache = new HashMap<>();
        this.secondaryCache = new HashMap<>();

        // A null shape marks a shapeless recipe; pattern, rawPattern and layout then stay unset.
        this.isShapeless = shape == null;
        pattern = null;
        hasAltPattern = false;
        if (shape != null) {
            // toLowerCase2 lowercases the caller's array in place, agreeing with ShapedIngredient,
            // which lowercases its character.
            String[] rows = toLowerCase2(shape);
            PatternUtil.validate(rows);

            this.pattern = rawPattern = rows;

            // resolvePattern reads pattern, so pattern must be assigned first.
            String[] alt = resolvePattern();
            this.hasAltPattern = alt != null && alt.length > 0;
            if (hasAltPattern) {
                this.pattern = alt;
            }
            this.layout = PatternUtil.computeLayout(rawPattern);
        }

        this.ingredientKeys = ingredientKeys;
        this.group = group;
        this.ingredients = ingredients;

        if (isShapeless) {
            // For shaped recipes ingredientCount is set instead as a side effect of buildItems,
            // reached through computeHash below.
            ingredientCount = ingredients.size();
        }

        hash = computeHash(false);
        if(hasAltPattern) {
            altHash = computeHash(true);
        }

        // isCustomItem and the custom item lookup are resolved once here rather than on every
        // cache hit.
        primaryCache.forEach((key1, value) -> this.primaryCache.put(key1, new ItemCacheEntry(value, CustomItem.isCustomItem(key1), ItemManager.getInstance().getCustomItemQuiet(key1))));
        secondaryCache.forEach((key1, value) -> {
            this.secondaryCache.put(key1, new ItemCacheEntry(value, CustomItem.isCustomItem(key1), ItemManager.getInstance().getCustomItemQuiet(key1)));
        });
    }

    /**
     * Placeholder with an all-empty 3x3 pattern and no ingredients, so isValid reports false.
     */
    public CraftingRecipeWrapper(ItemStack stack) {
        super(stack);

        this.pattern = new String[] { "xxx", "xxx", "xxx" };
        this.ingredients = new ArrayList<>();
    }

    private String[] resolvePattern() {
        if (pattern == null) {
            return null;
        }

        for (String s : pattern) {
            // split("") gives one element per character, so any row wider than three cells, such
            // as "abcd", is rejected.
            if (s.split("").length > 3) {
                Log.warn("Invalid pattern for a recipe. Length > 3: " + Arrays.deepToString(pattern));
                return null;
            }
        }

        String[] norm = PatternUtil.normalize(pattern);
        if (norm == null) {
            return null; // ensure normalization succeeded
        }

        shiftRows = norm[0].equals("xx");
        return norm;
    }

    public List<ShapedIngredient> getIngredients() {
        return ingredients;
    }

    public Integer computeHash(boolean alt) {
        ItemStack[] contents = buildItems(alt);

        IntArrayList hash;
        // Shapeless recipes gather ids in SortedIntArrayList, the list type hashItems uses for
        // unshaped grids, so both sides build comparable hashes.
        if (!isShapeless) {
            hash = new IntArrayList();
        } else {
            hash = new SortedIntArrayList();
        }

        // Four contents come from a 2x2 pattern. The alternative hash keeps exactly four ids,
        // which is what hashInventory yields for the 4-slot player grid with compensate set.
        if (contents.length == 4) {
            if(alt) {
                for (ItemStack content : contents) {
                    hash.add(ShapedIngredient.getItemId(content));
                }
            } else {
                // The 2x2 path adds an empty id after the third item, then pads to nine: [a,b,c,d]
                // becomes [a,b,c,E,d,E,E,E,E], or with shiftRows [E,E,E,E,a,b,c,E,d], where E is
                // the empty-slot id.
                for (int i = 0; i < contents.length; i++) {
                    hash.add(ShapedIngredient.getItemId(contents[i]));
                    if (i == 2) {
                        hash.add(ShapedIngredient.getItemId(null));
                    }
                }
                if (hash.size() < 9) {
                    if (shiftRows) {
                        for (int i = hash.size(); i < 9; i++) {
                            hash.add(0, ShapedIngredient.getItemId(null));
                        }
                    } else {
                        for (int i = hash.size(); i < 9; i++) {
                            hash.add(ShapedIngredient.getItemId(null));
                        }
                    }
                }
            }
        } else {
            // Other sizes get one id per slot, padded at the end with the empty id to nine; a 3x3
            // pattern gives nine ids unchanged.
            for (int i = 0; i < contents.length; i++) {
                hash.add(ShapedIngredient.getItemId(contents[i]));
            }
            if (hash.size() < 9) {
                for (int i = hash.size(); i < 9; i++) {
                    hash.add(ShapedIngredient.getItemId(null));
                }
            }
        }

        if (hash.size() == 0) {
            return null;
        }

        return hash.hashCode();
    }

    /**
     * Hashes raw inventory contents with the same ids and list types as computeHash; compensate
     * skips the padding.
     */
    public static Integer hashItems(ItemStack[] contents, boolean isShaped, boolean compensate) {
        IntArrayList hash;
        if(isShaped)
            hash = new IntArrayList();
        else
            hash = new SortedIntArrayList();

        if(contents.length == 5) { // Player inventory grid, 0 is the crafted item
            for (int i = 1; i < contents.length; i++) {
                hash.add(ShapedIngredient.getItemId(contents[i]));
            }
        }
        else {
            int index = 0;
            if(contents.length == 10) { // Workbench grid, 0 is the crafted item
                index = 1;
            }
            for (int i = index; i < contents.length; i++) {
                hash.add(ShapedIngredient.getItemId(contents[i]));
            }
        }

        // Without compensate short grids are padded like recipes; a shapeless player grid (5
        // contents) gives four ids plus five empty ids.
        if(!compensate && hash.size() < 9) {
            for (int i = hash.size(); i < 9; i++) {
                hash.add(ShapedIngredient.getItemId(null));
            }
        }

        if(hash.size() == 0)
            return null;

        return hash.hashCode();
    }

    /**
     * Fast hash of a crafting inventory's contents
     * */
    public static Integer hashInventory(@NotNull final CraftingInventory inv, boolean isShaped) {
        // Shaped grids with fewer than nine contents, such as the 5-slot player grid, keep only
        // their four ids so they compare with a 2x2 altHash.
        return hashItems(inv.getContents(), isShaped, isShaped && inv.getContents().length < 9);
    }

    public Integer getHash() {
        return getHashFor(false);
    }

    public Integer getHashFor(boolean alt) {
        // altHash stays null when the recipe has no alternative pattern.
        if(alt)
            return altHash;

        return hash;
    }

    public ShapedIngredient findIngredient(Character c) {
        // Returns the first ingredient with that character, or null.
        for(ShapedIngredient ingredient : ingredients) {
            if(ingredient.getCharacter().compareTo(c) == 0)
                return ingredient;
        }
        return null;
    }

    public ItemStack getItemFor(Character c) {
        ShapedIngredient tmp = findIngredient(c);
        if(tmp != null)
            return tmp.getItem();
        // A pattern character with no ingredient yields an air stack instead of null.
        return new ItemStack(Material.AIR);
    }

    public ItemStack[] getItems() {
        return buildItems(false);
    }

    public ItemStack[] buildItems(boolean alt) {
        List<ItemStack> list = new ArrayList<>();
        if(isShapeless) {
            for (ShapedIngredient i : ingredients) {
                list.add(i.item);
            }
        }
        else {
            // Reset because every non-'x' cell is recounted below, including characters that map
            // to no ingredient.
            ingredientCount = 0;

            // With an alternative pattern, the non-alternative items come from the configured rows
            // and are padded to nine, at the front when shiftRows is set.
            if(hasAltPattern && !alt) {
                for (String row : rawPattern) {
                    for (String key : row.split("")) {
                        if (!key.equalsIgnoreCase("x")) {
                            list.add(getItemFor(key.charAt(0)));
                            ingredientCount++;
                        }
                        else {
                            list.add(ItemUtils.airStack);
                        }
                    }
                }

                // Pad...
                if (list.size() < 9) {
                    if (shiftRows) {
                        for(int i = list.size(); i < 9; i++) {
                            list.add(0, ItemUtils.emptyStack());
                        }
                    } else {
                        for(int i = list.size(); i < 9; i++) {
                            list.add(ItemUtils.emptyStack());
                        }
                    }
                }
            }
            else {
                for (String row : pattern) {
                    for (String key : row.split("")) {
                        if (!key.equalsIgnoreCase("x")) {
                            list.add(getItemFor(key.charAt(0)));
                            ingredientCount++;
                        }
                        else {
                            // 'x' in either case marks an empty cell.
                            list.add(ItemUtils.airStack);
                        }
                    }
                }
            }
        }
        return list.toArray(new ItemStack[0]);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public String[] getPattern() {
        return pattern;
    }

    public HashMap<Character, NamespacedKey> getIngredientKeys() {
        return ingredientKeys;
    }

    public HashMap<ItemStack, ItemCacheEntry> getPrimaryCache() {
        return primaryCache;
    }

    public HashMap<ItemStack, ItemCacheEntry> getSecondaryCache() {
        return secondaryCache;
    }

    public RecipeCategory getGroup() {
        return group;
    }

    @Override
    public void setKey(NamespacedKey key) {
        this.key = key;
    }

    @Override
    public boolean isValid() {
        return this.ingredients.size() > 0;
    }

    public void applyGroup(ShapedRecipe recipe) {
        // Groups by the custom item's namespaced id, or by the result material's name otherwise,
        // so recipes with the same result share a group.
        if (getCustomItem() != null)
            recipe.setGroup(getCustomItem().namespacedId);
        else
            recipe.setGroup(getStack().getType().toString());
    }

    public void applyGroup(ShapelessRecipe recipe) {
        // Same grouping rule for shapeless recipes.
        if (getCustomItem() != null)
            recipe.setGroup(getCustomItem().namespacedId);
        else
            recipe.setGroup(getStack().getType().toString());
    }

    /**
     * Mutates the given array and returns that same array.
     */
    public static String @NotNull [] toLowerCase2(@NotNull String @NotNull [] strings) {
        for (int i = 0; i < strings.length; ++i) {
            strings[i] = strings[i].toLowerCase();
        }
        return strings;
    }

    public boolean sameHashAs(CraftingRecipeWrapper other) {
        if (this == other)
            return true;

        if (other == null)
            return false;

        // Only the primary hash is compared; altHash is ignored, and two null hashes count as
        // equal.
        return Objects.equals(hash, other.hash);
    }
}
