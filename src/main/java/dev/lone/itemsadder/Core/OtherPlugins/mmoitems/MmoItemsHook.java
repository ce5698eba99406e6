package dev.lone.itemsadder.Core.OtherPlugins.mmoitems;

import ia.recipes.CustomItem;
import ia.recipes.Log;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Lets a custom item stand for an MMOItems item (item keys mmoitem.type / mmoitem.id). MMOItems
 * is not hooked on this server, so such items keep their own data.
 */
public class MmoItemsHook
{
    /** Links the item at load; warns when it asks for MMOItems and MMOItems is absent. */
    public static void injectMmoItem(CustomItem item, String type, String id, boolean useMmoItemDisplayName)
    {
        if (type != null && id != null && !Bukkit.getPluginManager().isPluginEnabled("MMOItems"))
            Log.warn("Item " + item.getNamespacedID() + " uses MMOItems item " + type + ":" + id + ", but MMOItems is not installed.");
    }

    /** Copies the linked MMOItems data onto a stack about to be given; none without MMOItems. */
    public static void injectMmoItem(ItemStack item)
    {
    }
}
