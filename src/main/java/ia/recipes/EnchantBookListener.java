/*
 * Keeps the attack-damage lore of durable custom items in step when they gain enchantments at the
 * enchanting table or the anvil. The table handler applies the chosen enchantments itself and
 * rewrites the lore when DAMAGE_ALL (Sharpness) is among them. The anvil handlers rewrite the lore
 * on the prepared result and again on the result slot when it is clicked, each gated by
 * PluginConfig.fixAttackDamageLore.
 */
package ia.recipes;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;

public class EnchantBookListener implements Unregisterable {
    final Plugin plugin;
    final ItemManager manager;

    public EnchantBookListener(Plugin _plugin, ItemManager manager)
    {
        this.plugin = _plugin;
        this.manager = manager;
        EventUtils.registerOnce(this, this.plugin);
    }

    /**
     * Runs at MONITOR, and only for a DurableItem receiving DAMAGE_ALL. The enchantments are added
     * to the item here, before addAttributeLore runs on it. The item is then written back into
     * slot 0 of the table.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onEnchantItem(EnchantItemEvent event)
    {
        if (!event.getEnchantsToAdd().containsKey(Enchantment.DAMAGE_ALL))
            return;

        CustomItem _item = this.manager.getCustomItemQuiet(event.getItem());
        if (_item == null || !(_item instanceof DurableItem))
            return;

        Iterator enchantIter = event.getEnchantsToAdd().entrySet().iterator();

        while (enchantIter.hasNext())
        {
            Map.Entry entry = (Map.Entry)enchantIter.next();
            event.getItem().addEnchantment((Enchantment)entry.getKey(), (Integer)entry.getValue());
        }

        CustomItem.addAttributeLore(event.getItem(), AttributeSlot.MAINHAND);
        event.getInventory().setItem(0, event.getItem());
    }

    @EventHandler(
            ignoreCancelled = true
    )
    public void onInventoryClick(InventoryClickEvent event)
    {
        if (event.getInventory().getType() != InventoryType.ANVIL)
            return;

        if (!ItemUtils.isTopInventoryClick(event))
            return;

        // Slot 2 is the anvil's result slot; slots 0 and 1 are the two inputs.
        if (event.getSlot() != 2)
            return;

        if (PluginConfig.fixAttackDamageLore)
        {
            AnvilInventory _inv = (AnvilInventory)event.getInventory();
            ItemStack _addedItem = _inv.getItem(1);
            ItemStack _itemResults = _inv.getItem(2);
            if (_itemResults == null)
                return;

            // Only an enchanted book in the second input qualifies, and only when it stores
            // Sharpness and the result is a durable custom item.
            if (_addedItem == null || _addedItem.getType() == Material.AIR)
                return;

            if (_addedItem.getType() != Material.ENCHANTED_BOOK)
                return;

            CustomItem _item = this.manager.getCustomItemQuiet(_itemResults);
            if (_item == null || !(_item instanceof DurableItem))
                return;

            EnchantmentStorageMeta _meta = (EnchantmentStorageMeta)_addedItem.getItemMeta();
            if (!_meta.getStoredEnchants().containsKey(Enchantment.DAMAGE_ALL))
                return;

            CustomItem.addAttributeLore(_itemResults, AttributeSlot.MAINHAND);
        }
    }

    /**
     * Runs at LOWEST, so later listeners see the result with the updated lore. Unlike the click
     * handler, this accepts any custom item, not only durable ones. setResult runs even when the
     * lore flag is off.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPrepareAnvil(PrepareAnvilEvent event)
    {
        AnvilInventory _inv = event.getInventory();
        ItemStack itemToAdd = _inv.getItem(0);
        ItemStack addedItem = _inv.getItem(1);
        if (addedItem == null || addedItem.getType() == Material.AIR)
            return;

        if (addedItem.getType() != Material.ENCHANTED_BOOK)
            return;

        CustomItem _item = this.manager.getCustomItemQuiet(itemToAdd);
        if (_item == null)
            return;

        ItemStack _result = event.getResult();
        if (_result == null)
            return;

        if (PluginConfig.fixAttackDamageLore)
            CustomItem.addAttributeLore(_result, AttributeSlot.MAINHAND);

        event.setResult(_result);
    }
}
