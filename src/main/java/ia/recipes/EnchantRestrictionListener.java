/*
 * Keeps custom items from receiving the enchantments listed by their getAttributeLines, and
 * rejects table offers and anvil books for items flagged isBlockAllEnchants. Table offers are
 * rewritten before they are shown, and the chosen enchantments are filtered again when applied.
 * Anvil results are either cleared or have each restricted enchantment reset to what the inputs
 * already carried. Every handler runs at LOWEST, so later listeners see the filtered state.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class EnchantRestrictionListener implements Unregisterable {
    final ItemManager manager;

    public EnchantRestrictionListener(Plugin plugin, ItemManager manager)
    {
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onPrepareItemEnchant(PrepareItemEnchantEvent event)
    {
        CustomItem _item = this.manager.getCustomItemQuiet(event.getItem());
        if (_item == null)
            return;

        if (_item.isBlockAllEnchants())
        {
            event.setCancelled(true);
            return;
        }

        ArrayList<Enchantment> _attrs = _item.getAttributeLines();
        if (_attrs == null)
            return;

        List<EnchantmentOffer> _foundAttributes = new ArrayList<>();

        // Allowed offers are collected in order, and a disallowed offer is overwritten with the
        // first allowed offer seen before it. For example, [Unbreaking, Sharpness(disallowed),
        // Efficiency] becomes [Unbreaking, Unbreaking, Efficiency]. A disallowed offer ahead of
        // every allowed one stays unchanged. If no offer is allowed, the event is cancelled.
        for (EnchantmentOffer offer : event.getOffers())
        {
            if (offer == null)
                continue;

            if (!_attrs.contains(offer.getEnchantment()))
            {
                _foundAttributes.add(offer);
            }

            else if (_foundAttributes.size() != 0)
            {
                offer.setEnchantment(_foundAttributes.get(0).getEnchantment());
                offer.setEnchantmentLevel(_foundAttributes.get(0).getEnchantmentLevel());
                offer.setCost(_foundAttributes.get(0).getCost());
            }
        }

        if (_foundAttributes.size() == 0)
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onEnchantItem(EnchantItemEvent event)
    {
        CustomItem _item = this.manager.getCustomItemQuiet(event.getItem());
        if (_item == null)
            return;

        ArrayList<Enchantment> _attrs = _item.getAttributeLines();
        if (_attrs == null)
            return;

        // Removing the listed enchantments here also strips any restricted enchantment that the
        // offer rewrite left in place, such as a disallowed first offer.
        for (Enchantment key : _attrs)
        {
            event.getEnchantsToAdd().remove(key);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onPrepareAnvil(PrepareAnvilEvent event)
    {
        AnvilInventory _inv = event.getInventory();
        ItemStack _originalResult = event.getResult();
        if (_originalResult == null || _originalResult.getType() == Material.AIR)
            return;

        ItemStack added = _inv.getItem(1);
        if (added == null || added.getType() == Material.AIR)
            return;

        ItemStack toAdd = _inv.getItem(0);
        if (toAdd == null)
            return;

        CustomItem _customBase = this.manager.getCustomItemQuiet(toAdd);
        if (_customBase == null)
            return;

        ArrayList<Enchantment> _attrs = _customBase.getAttributeLines();
        if (_attrs == null)
            return;

        // Any book on an item flagged to block all enchants, or a book carrying any restricted
        // enchantment, leaves the anvil output empty.
        if (added.getType() == Material.ENCHANTED_BOOK)
        {
            if (_customBase.isBlockAllEnchants())
            {
                clearResult(event);
                return;
            }

            EnchantmentStorageMeta meta = (EnchantmentStorageMeta)added.getItemMeta();
            for (Enchantment ench : _attrs)
            {
                if (meta.hasStoredEnchant(ench))
                {
                    clearResult(event);
                    return;
                }
            }
        }

        ItemMeta base = toAdd.getItemMeta();
        ItemMeta addedMeta = added.getItemMeta();
        ItemMeta building = _originalResult.getItemMeta();

        // For each restricted enchantment, the result takes the base item's level if it has one,
        // otherwise the second input's level, otherwise none. So a merge cannot raise a restricted
        // level: Sharpness II combined with another Sharpness II stays at II rather than becoming
        // III.
        for (Enchantment key : _attrs)
        {
            if (base.hasEnchant(key))
            {
                building.addEnchant(key, base.getEnchantLevel(key), true);
            }
            else if (addedMeta.hasEnchant(key))
            {
                building.addEnchant(key, addedMeta.getEnchantLevel(key), true);
            }

            else
            {
                building.removeEnchant(key);
            }
        }

        _originalResult.setItemMeta(building);
    }

    /**
     * A null result shows no output item in the anvil.
     */
    private static void clearResult(PrepareAnvilEvent event)
    {
        event.setResult((ItemStack)null);
    }
}
