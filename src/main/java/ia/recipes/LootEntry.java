/*
 * Describes one loot drop: an item, an amount range, a percent chance and whether Fortune is
 * ignored. Callers use rollSuccess to decide if it drops and createItemStack for the stack, whose
 * amount comes from rollAmountWithFortune reading the tool's Fortune level, then rollAmount.
 */
package ia.recipes;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class LootEntry
{
    ItemStack itemStack;
    CustomItem customItem;
    final int minAmount;
    final int maxAmount;
    final float chance;

    final boolean ignoresFortune;
    final boolean guaranteed;

    /**
     * Leaves itemStack unset, so setItemStack must be called before createItemStack.
     */
    public LootEntry(int minAmount, int maxAmount, float chance, boolean ignoresFortune)
    {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
        this.ignoresFortune = ignoresFortune;

        // Chances of 100 or more skip the random roll.
        this.guaranteed = chance >= 100f;
    }

    public LootEntry(ItemStack itemStack, int minAmount, int maxAmount, float chance, boolean ignoresFortune)
    {
        this.itemStack = itemStack;
        if (itemStack instanceof CustomItem)
        {
            customItem = (CustomItem) itemStack;
        }
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
        this.ignoresFortune = ignoresFortune;

        this.guaranteed = chance >= 100f;
    }

    public void setItemStack(ItemStack itemStack)
    {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public ItemStack createItemStack(boolean withAmount) {
        return createItemStack(null, withAmount);
    }

    public int getMinAmount()
    {
        return minAmount;
    }

    public int getMaxAmount()
    {
        return maxAmount;
    }

    public float getChance()
    {
        return chance;
    }

    public CustomItem getCustomItem()
    {
        return customItem;
    }

    public boolean hasCustomItem()
    {
        return customItem != null;
    }

    public boolean isGuaranteed()
    {
        return guaranteed;
    }

    /**
     * Math.random() * 100 lies in [0, 100), so a chance of 25 succeeds about a quarter of the
     * time.
     */
    public boolean rollSuccess()
    {
        if (!guaranteed)
        {
            if(Math.random() * 100 > chance)
                return false;
        }

        return true;
    }

    /**
     * With an amount the stored stack is cloned first; without, the stored instance itself is
     * returned.
     */
    public ItemStack createItemStack(ItemStack tool, boolean withAmount) {
        if(withAmount) {
            ItemStack result = itemStack.clone();
            result.setAmount(rollAmountWithFortune(tool, minAmount, maxAmount));
            return result;
        } else {
            return itemStack;
        }
    }

    /**
     * Without Fortune the result is uniform over min..max and maxAmount below minAmount makes
     * nextInt throw; with Fortune a bonus i from 0 to level is drawn, e.g. level 3, min 1, max 2
     * gives nextInt(3) + (i + 1), so 1 to 6.
     */
    public static int rollAmount(int fortuneLevel, int minAmount, int maxAmount)
    {
        Random rand = new Random();

        if(fortuneLevel < 1)
        {
            return rand.nextInt(maxAmount - minAmount + 1) + minAmount;
        }
        else
        {
            int i = rand.nextInt(fortuneLevel + 2) - 1;
            if (i < 0)
            {
                i = 0;
            }

            return rand.nextInt(maxAmount - minAmount + 2) + minAmount * (i + 1);
        }
    }

    public int rollAmountWithFortune(ItemStack itemStack, int minAmount, int maxAmount)
    {
        // -1 sends rollAmount down its plain branch when Fortune is ignored or the tool is null or
        // air.
        int fortuneLevel = -1;

        if(!ignoresFortune && itemStack != null && itemStack.getType() != Material.AIR)
        {
            fortuneLevel = ItemUtils.getEnchantLevel2(itemStack, Enchantment.LOOT_BONUS_BLOCKS);
        }

        return rollAmount(fortuneLevel, minAmount, maxAmount);
    }
}
