package ia.recipes;

import org.bukkit.inventory.ItemStack;

/**
 * The "gun" callback of an item: the ammo it fires, held in the off hand.
 */
public class GunSettings
{
    public final ItemStack ammoItem;

    public GunSettings(ItemStack ammoItem)
    {
        this.ammoItem = ammoItem;
    }
}
