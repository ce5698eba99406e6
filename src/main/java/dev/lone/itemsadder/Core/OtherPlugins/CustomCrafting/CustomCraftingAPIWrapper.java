package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import ia.recipes.CustomItem;
import org.bukkit.event.inventory.FurnaceSmeltEvent;

/**
 * Bridge to the CustomCrafting plugin, used only when that plugin is enabled.
 */
public final class CustomCraftingAPIWrapper {
    private static final CustomCraftingAPIWrapper instance = new CustomCraftingAPIWrapper();

    public static CustomCraftingAPIWrapper inst() {
        return instance;
    }

    /**
     * True when the smelt result was set by a CustomCrafting recipe, i.e. it is not just the
     * plain vanilla material of the source.
     */
    public boolean isCustomCraftingRecipe(FurnaceSmeltEvent e) {
        return e.getResult() != null && e.getResult().getType() != e.getSource().getType() && !CustomItem.isCustomItem(e.getResult());
    }
}
