/*
 * Static front for the recipe book. A lazily created singleton gets its RecipeBookHandler from
 * ServiceLocator, and the send methods filter recipes by permission and pass their keys to the
 * handler's updateFor. enable first tears down any earlier handler and log filter, installs the
 * filter when configured, then registers the handler.
 */
package ia.recipes;

import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public final class RecipeBookManager {
    private final RecipeBookHandler handler;
    private static RecipeBookManager instance;

    RecipeBookManager() {
        // Casts whatever ServiceLocator returns; a null result leaves handler null, which register
        // reports with a warning.
        handler = (RecipeBookHandler) ServiceLocator.getImplementation(RecipeBookHandler.class);
    }

    public static void sendUnlockedRecipes(Player player, LinkedList recipes) {
        // A null or empty list returns at once; recipes the player cannot use are dropped, and
        // nothing is sent when none remain.
        if (recipes == null || recipes.size() <= 0) return;
        List keys = new ArrayList();
        for (RecipeBase r : (LinkedList<RecipeBase>) recipes)
            if (Permissions
                    .canUseRecipe(player, r))
                keys.add(r.key);
        if (keys.size() > 0)
            sendRecipeList(player, keys);
    }

    public static void sendSingleRecipe(Player p, RecipeBase r) {
        sendRecipe(p, r, true);
    }

    /**
     * With filter false the permission check is skipped; a null recipe is ignored either way.
     */
    public static void sendRecipe(Player p, RecipeBase r, boolean filter) {
        if (r == null
                || filter && !Permissions.canUseRecipe(p, r))
            return;
        sendRecipeList(p, Collections.singletonList(r.key));
    }

    public static void sendAllKnownRecipes(Player player) {
        getHandler().updateFor(
                player,
                ItemManager.getInstance().recipeStore.getKnownRecipes()
        );
    }

    public static void sendRecipeList(Player p, List list) {
        getHandler().updateFor(p, list);
    }

    private void register() {
        if (handler != null) {
            handler.register();
        } else {
            Log.warn("Failed to register VanillaRecipebook");
        }
    }

    private static RecipeBookManager getInstance() {
        if (instance == null) instance = new RecipeBookManager();
        return instance;
    }

    public static RecipeBookHandler getHandler() {
        return getInstance().handler;
    }

    public static void enable() {
        unregister();
        installLogFilter();
        getInstance().register();
    }

    public static void unregister() {
        if (instance != null && instance.handler != null)
            instance.handler.unregister();
        removeLogFilter();
    }

    /**
     * If Bukkit rejects the recipe with IllegalStateException, the recipe under key is removed and
     * the add tried once more; a second failure propagates.
     */
    public static void addRecipeSafely(Recipe recipe, NamespacedKey key) {
        try {
            Bukkit.addRecipe(recipe);
        } catch (IllegalStateException e) {
            Bukkit.removeRecipe(key);
            Bukkit.addRecipe(recipe);
        }
    }

    private static void installLogFilter() {
        // The option defaults to true, so the filter is installed unless the setting is explicitly
        // false.
        if (!Main.config.getBoolean("recipes.hide-vanilla-unrecognized-recipe-errors", Boolean.valueOf(true)))
            return;
        ((Logger) LogManager.getRootLogger())
                .addFilter(new RecipeLogFilter());
    }

    private static void removeLogFilter() {
        Logger rootLogger =
                (Logger) LogManager.getRootLogger();
        rootLogger.getFilters().forEachRemaining(e -> {
            if (e.getClass().toString().contains("dev.lone.itemsadder")) {
                rootLogger.get().removeFilter(e);
            }
        });
    }
}
