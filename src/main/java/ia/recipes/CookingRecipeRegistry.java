/*
 * Bridges configured cooking recipes to Bukkit furnace, blast furnace and smoker recipes and
 * polices furnace interactions for them. registerRecipe builds the Bukkit recipe, keeps the
 * wrapper in the local recipes list and hands it to core.recipeStore, which the find* lookups
 * query. Click and drag handlers resolve the wrapper for the item headed into the input slot and
 * pass it to handleFurnaceResult, which checks the furnace block type and the player's permission.
 * onFurnaceSmelt keeps custom items that match no registered recipe from producing the server's
 * chosen output.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmokingRecipe;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class CookingRecipeRegistry implements Unregisterable, RecipeProvider<FurnaceRecipeWrapper> {
    /**
     * Registered wrappers in registration order; findRecipe scans them and unregister empties
     * them.
     */
    public final List<FurnaceRecipeWrapper> recipes;
    private final ItemManager core;

    public CookingRecipeRegistry(Plugin plugin, ItemManager core) {
        recipes = new ArrayList<>();
        this.core = core;
        // Registers this instance's handlers; on 1.19_R1 or newer a FurnaceStartSmeltListener is
        // also created, and its constructor registers it.
        EventUtils.registerOnce(this, plugin);

        if(Version.isAtLeast(Version.v1_19_R1))
            listener = new FurnaceStartSmeltListener();
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        recipes.clear();
        EventUtils.unregister(listener);
    }

    @Override
    public void registerRecipe(FurnaceRecipeWrapper furnaceRecipe, String namespace, String key) {
        // The key joins the lowercased furnace type and lowercased key, so one name can hold a
        // recipe per furnace type; a SMOKER recipe with key "Steak" becomes
        // namespace:smoker_steak.
        NamespacedKey namespacedKey = new NamespacedKey(namespace, furnaceRecipe.getFurnaceType().toString().toLowerCase() + "_" + key.toLowerCase());

        furnaceRecipe.setKey(namespacedKey);

        Recipe recipe = null;

        // Only FURNACE, BLAST_FURNACE and SMOKER have a case; any other type leaves recipe null,
        // and the wrapper is neither stored nor put in the recipe store.
        switch (furnaceRecipe.getFurnaceType()) {
            case FURNACE: {
                recipe = new FurnaceRecipe(namespacedKey, furnaceRecipe.getStack(), furnaceRecipe.getIngredient().getChoice(), furnaceRecipe.getExperience(), furnaceRecipe.getCookingTime());
                break;
            }
            case BLAST_FURNACE: {
                recipe = new BlastingRecipe(namespacedKey, furnaceRecipe.getStack(), furnaceRecipe.getIngredient().getChoice(), furnaceRecipe.getExperience(), furnaceRecipe.getCookingTime());
                break;
            }
            case SMOKER: {
                recipe = new SmokingRecipe(namespacedKey, furnaceRecipe.getStack(), furnaceRecipe.getIngredient().getChoice(), furnaceRecipe.getExperience(), furnaceRecipe.getCookingTime());
                break;
            }
        }

        if(recipe != null) {
            // All three built types extend CookingRecipe, so the cast holds.
            furnaceRecipe.applyGroup(((CookingRecipe) recipe));

            furnaceRecipe.setRecipe(recipe);
            recipes.add(furnaceRecipe);

            // The wrapper goes into both the general store and its cooking index; the find*
            // lookups read from there, not from the recipes list.
            core.recipeStore.register(furnaceRecipe);
            core.recipeStore.registerCooking(furnaceRecipe);
        }

        if(Main.config.getBoolean("debug.recipes.log-recipes-loading"))
            Log.info("Registered cooking recipe " + furnaceRecipe.getFurnaceType() + " for: " + furnaceRecipe.getStack().getItemMeta().getDisplayName());
    }

    @Override
    public FurnaceRecipeWrapper findRecipeFor(CustomItem item) {
        // When the store returns several furnace recipes for the item, the first is used; an empty
        // result yields null.
        LinkedList<FurnaceRecipeWrapper> crs = core.recipeStore.findByType(FurnaceRecipeWrapper.class, item);
        if(crs.isEmpty())
            return null;
        return crs.get(0);
    }

    @Override
    public List<FurnaceRecipeWrapper> findFurnaceRecipes(CustomItem item) {
        return core.recipeStore.findByType(FurnaceRecipeWrapper.class, item);
    }

    @Override
    public List<FurnaceRecipeWrapper> findOtherRecipes(CustomItem item) {
        return core.recipeStore.findOtherByType(FurnaceRecipeWrapper.class, item);
    }

    @Override
    public Set<FurnaceRecipeWrapper> findAllRecipes(CustomItem item) {
        // LinkedHashSet drops duplicates across both lists while keeping furnace recipes ahead of
        // the others.
        Set<FurnaceRecipeWrapper> recipes = new LinkedHashSet<>(findFurnaceRecipes(item));
        recipes.addAll(findOtherRecipes(item));
        return recipes;
    }

    /**
     * First wrapper whose matches accepts the stack wins, in registration order; null when none
     * do.
     */
    public FurnaceRecipeWrapper findRecipe(ItemStack source) {
        for (FurnaceRecipeWrapper recipe : recipes) {
            if(recipe.matches(source))
                return recipe;
        }
        return null;
    }

    @Override
    @Deprecated
    public @Nullable FurnaceRecipeWrapper findRecipeOf(Recipe recipe) {
        // Only keyed recipes carry a NamespacedKey; the stored entry under that key string is cast
        // to a furnace wrapper.
        if(!(recipe instanceof Keyed)) {
            return null;
        }
        else {
            return (FurnaceRecipeWrapper) core.recipeStore.findByKey(((Keyed) recipe).getKey().toString());
        }
    }

    FurnaceStartSmeltListener listener;

    private static boolean isFurnaceInventory(Inventory inventory) {
        return inventory instanceof FurnaceInventory &&
                (inventory.getType() == InventoryType.BLAST_FURNACE ||
                inventory.getType() == InventoryType.FURNACE ||
                inventory.getType() == InventoryType.SMOKER);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent e) {
        // After a shift-click of an item with NBT in a cooking inventory, the player's inventory
        // is resent one tick later, after the click has been processed.
        if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY)
            if(e.getCurrentItem() != null && NItem.hasNBT(e.getCurrentItem()))
                if(e.getInventory().getType() == InventoryType.BLAST_FURNACE ||
                        e.getInventory().getType() == InventoryType.FURNACE ||
                        e.getInventory().getType() == InventoryType.SMOKER)
                    Scheduler.runLater(((Player) e.getWhoClicked())::updateInventory, 1L);

        if(isFurnaceInventory(e.getInventory())) {
            FurnaceInventory inv = (FurnaceInventory) e.getInventory();
            FurnaceRecipeWrapper recipe = null;
            // PLACE actions aimed at raw slot 0, the input slot of the furnace view, check the
            // cursor; a shift-click checks the clicked item. Other actions leave recipe null,
            // which handleFurnaceResult ignores.
            if(e.getAction().toString().contains("PLACE") &&
                    e.getRawSlot() == 0) {
                recipe = findRecipe(e.getCursor());
            }
            else if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                recipe = findRecipe(e.getCurrentItem());
            }

            handleFurnaceResult(recipe, e, inv);
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryDrag(InventoryDragEvent e) {
        if(!isFurnaceInventory(e.getInventory()))
            return;

        // Only drags covering the input slot matter; the old cursor is the stack being spread.
        if(e.getRawSlots().contains(0)) {
            FurnaceInventory inv = (FurnaceInventory) e.getInventory();

            FurnaceRecipeWrapper recipe;

            recipe = findRecipe(e.getOldCursor());
            handleFurnaceResult(recipe, e, inv);
        }
    }

    private void handleFurnaceResult(@Nullable FurnaceRecipeWrapper recipe, InventoryInteractEvent e, FurnaceInventory inv) {
        if(recipe != null) {
            // Recipes for a furnace type other than the block the player last clicked are skipped,
            // for example a SMOKER recipe while using a plain furnace.
            if(!recipe.matchesBlock(ActivityListener.instance.getLastClickedBlock(((Player) e.getWhoClicked()))))
                return;

            Player p = (Player) e.getView().getPlayer();
            // Without permission the result slot is emptied, the event cancelled and the recipe
            // sent to the player; the furnace update below runs either way.
            if (!Permissions.canUseRecipe(p, recipe)) {
                inv.setResult(new ItemStack(Material.AIR,1));
                e.setCancelled(true);
                RecipeBookHandler.sendRecipeToPlayer(p, recipe);
            }
            RecipeBookManager.getHandler().onFurnaceUpdate(inv.getHolder());
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onFurnaceSmelt(FurnaceSmeltEvent e) {
        // Runs at MONITOR; vanilla items and custom items with a registered recipe keep the
        // server's result.
        if(!CustomItem.isCustomItem(e.getSource()))
            return;

        FurnaceRecipeWrapper recipe = findRecipe(e.getSource());
        if(recipe != null)
            return;

        // Smelts that the CustomCrafting API claims are left untouched when that support is
        // enabled.
        if(Main.customCraftingEnabled)
            if(CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(e))
                return;

        // A single copy of the source replaces the output, so the custom item comes out unchanged
        // instead of as the result the server chose.
        ItemStack source = e.getSource().clone();
        source.setAmount(1);
        e.setResult(source);
    }
}
