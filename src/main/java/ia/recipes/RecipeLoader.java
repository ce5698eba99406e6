/*
 * Loads recipes in two calls that must come in this order. The first call stores the item manager
 * and the content files and registers anvil repairs; the second call relies on both stored values.
 * forEach visits the recipes.<type> section of each file, skips ids whose enabled is false, and
 * gives each id the file's info.namespace. result clones the configured stack and sets its amount.
 * custom turns item names into ingredients and drops any name that does not resolve.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Reads the "recipes" section of every content file. The first call remembers the files and
 * loads anvil repairs; the second, run once all items exist, registers the other recipe types.
 */
public class RecipeLoader {
    private final List<ConfigFile> configs = new ArrayList<>();
    private ItemManager core;

    private interface Entry {
        void load(ConfigFile file, String namespace, String id, ConfigurationSection s);
    }

    public void loadRecipes(ItemManager core, Map contentConfigs, AnvilRecipeRegistry anvil) {
        this.core = core;
        // Each map value is cast to ConfigFile. Calling this again appends the files a second
        // time, so the second call would then read each file twice.
        configs.addAll((java.util.Collection<ConfigFile>) contentConfigs.values());
        if (anvil != null)
            forEach("anvil_repair", (file, ns, id, s) -> {
                // Each entry in items becomes its own anvil recipe with the same id and the same
                // repair_material ingredients.
                for (String item : s.getStringList("items"))
                    anvil.registerRecipe(custom(file, ns, id, s, core.loadItemStack(item, file.getFileName()), s.getStringList("repair_material")));
            });
    }

    public void loadRecipes(CraftingRecipeRegistry crafting, CookingRecipeRegistry cooking, SmithingRecipeRegistry smithing) {
        if (crafting != null)
            forEach("crafting_table", (file, ns, id, s) -> {
                List<ShapedIngredient> ingredients = new ArrayList<>();
                ConfigurationSection in = s.getConfigurationSection("ingredients");
                if (in != null)
                    for (String c : in.getKeys(false)) {
                        // The first character of the ingredient key becomes the pattern symbol; an
                        // ingredient that does not resolve is skipped.
                        IngredientSource<?> src = core.loadItemHolder(in.getString(c), file.getFileName());
                        if (src != null)
                            ingredients.add(new ShapedIngredient(c.charAt(0), src));
                    }
                ItemStack result = result(file, s);
                if (result == null)
                    return;
                // A shapeless recipe ignores any pattern. Both forms get the MISC category and
                // three new empty maps.
                CraftingRecipeWrapper r = s.getBoolean("shapeless")
                        ? new CraftingRecipeWrapper(file, ns, id, new HashMap<>(), new HashMap<>(), new HashMap<>(), RecipeCategory.MISC, result, ingredients)
                        : new CraftingRecipeWrapper(file, ns, id, new HashMap<>(), new HashMap<>(), new HashMap<>(), RecipeCategory.MISC, result, s.getStringList("pattern").toArray(new String[0]), ingredients);
                r.path = s.getCurrentPath();
                // Only a recipe that reports itself valid is registered.
                if (r.isValid())
                    crafting.registerRecipe(r, ns, id);
            });
        if (cooking != null)
            forEach("cooking", (file, ns, id, s) -> {
                IngredientSource<?> src = core.loadItemHolder(s.getString("ingredient"), file.getFileName());
                // The result is built here only as a check; nothing is registered if either the
                // ingredient or the result is missing.
                if (src == null || result(file, s) == null)
                    return;
                for (String machine : s.getStringList("machines")) {
                    // result is called again for each machine, so each furnace recipe gets its own
                    // cloned stack. exp is cast to float, and cook_time defaults to 200.
                    FurnaceRecipeWrapper r = new FurnaceRecipeWrapper(file, ns, id, result(file, s), new RecipeIngredient(src.value), (float) s.getDouble("exp"), s.getInt("cook_time", 200));
                    // A machine name is upper-cased, for example "furnace" becomes FURNACE.
                    // Material.valueOf throws IllegalArgumentException for a name it does not
                    // know.
                    r.setFurnaceType(Material.valueOf(machine.toUpperCase()));
                    r.path = s.getCurrentPath();
                    cooking.registerRecipe(r, ns, id);
                }
            });
        if (smithing != null)
            forEach("smithing", (file, ns, id, s) -> {
                List<String> items = new ArrayList<>();
                // Base comes first and addition second in the ingredient list.
                items.add(s.getString("base"));
                items.add(s.getString("addition"));
                ItemStack result = result(file, s);
                if (result != null)
                    smithing.registerRecipe(custom(file, ns, id, s, result, items), ns, id);
            });
    }

    /** Runs entry for every enabled recipes.&lt;type&gt;.&lt;id&gt; section. */
    private void forEach(String type, Entry entry) {
        for (ConfigFile file : configs) {
            ConfigurationSection section = file.getConfigurationSection("recipes." + type);
            if (section == null)
                continue;
            for (String id : section.getKeys(false)) {
                ConfigurationSection s = section.getConfigurationSection(id);
                // A recipe without an enabled key is loaded, because the default is true.
                if (s != null && s.getBoolean("enabled", true))
                    entry.load(file, file.getString("info.namespace"), id, s);
            }
        }
    }

    /** The result stack, or null when result.item names no item. */
    private ItemStack result(ConfigFile file, ConfigurationSection s) {
        ItemStack result = core.loadItemStack(s.getString("result.item"), file.getFileName());
        if (result == null)
            return null; // an unknown item, not logged unless debug.recipes.log-recipes-unknown-item
        // Cloning lets the amount change without altering the stack that loadItemStack returned.
        result = result.clone();
        // A missing amount gives 1.
        result.setAmount(s.getInt("result.amount", 1));
        return result;
    }

    private CustomRecipeWrapper custom(ConfigFile file, String ns, String id, ConfigurationSection s, ItemStack result, List<String> items) {
        List<RecipeIngredient> ingredients = new ArrayList<>();
        for (String item : items) {
            IngredientSource<?> src = core.loadItemHolder(item, file.getFileName());
            // An unresolved item is dropped without notice, so the recipe can end up with fewer
            // ingredients than were listed.
            if (src != null)
                ingredients.add(new RecipeIngredient(src.value));
        }
        CustomRecipeWrapper r = new CustomRecipeWrapper(file, ns, id, result, ingredients);
        // getCurrentPath gives the full section path, for example "recipes.smithing.my_id".
        r.path = s.getCurrentPath();
        return r;
    }
}
