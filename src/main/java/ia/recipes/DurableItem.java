/*
 * Keeps a custom durability value and its maximum in a custom NBT compound, next to a
 * fake_durability double, and mirrors them onto the vanilla damage bar by scaling. An instance
 * writes these values into its own NBT when constructed, while the static helpers work on any
 * ItemStack. damageItem is the main path: it skips unbreakable items and applies Unbreaking rolls.
 * It then either subtracts custom durability through applyCustomDamage and resyncs the bar and
 * lore, or damages the vanilla bar directly. updateLore inserts, rewrites or removes the
 * durability lore line from the config, a per-item override or a forced flag.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBTType;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.dev.lone.fastnbt.nms.nbt.NList;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TranslatableComponent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DurableItem extends CustomItem {
    /**
     * Cached copy of the maximum written by setMaxCustomDurability; the static helpers read NBT
     * instead of this field.
     */
    public int maxCustomDurability;
    public int customDurability;
    public boolean removeOnBreak;
    /**
     * Empty means follow PluginConfig.showDurabilityInInventory; a present value overrides it for this
     * item only.
     */
    private Optional loreOverride = Optional.empty();

    /**
     * Both durability values are written before refreshDurability, which reads them from the
     * item's NBT to scale the vanilla bar.
     */
    public DurableItem(boolean enabled, ConfigFile configFile, String namespace, String id, Material material, int maxDurability, int customDurability, boolean removeOnBreak, boolean unbreakable) {
        super(enabled, configFile, namespace, id, material);
        this.removeOnBreak = removeOnBreak;
        setMaxCustomDurability(maxDurability);
        setCustomDurability(customDurability);
        setUnbreakable(unbreakable);
        refreshDurability();
    }

    /**
     * A null argument clears the override so the global setting applies again; true or false
     * forces the lore line shown or hidden for this item only.
     */
    public void setLoreOverride(Boolean showLore) {
        if (showLore == null) {
            loreOverride = Optional.empty();
        } else {
            loreOverride = Optional.of(showLore);
        }
    }

    protected Optional getLoreOverride() {
        return loreOverride;
    }

    private void setUnbreakable(boolean unbreakable) {
        nbt.setBoolean("Unbreakable", unbreakable);
        nbt.save();
    }

    /**
     * The compound is fetched without being created, so it must already be present on nbt; the
     * field changes only after the save.
     */
    public void setMaxCustomDurability(int maxDurability) {
        nbt.getCompound("itemsadder").setInt("max_custom_durability", maxDurability);
        nbt.save();
        maxCustomDurability = maxDurability;
    }

    public void setCustomDurability(int durability) {
        nbt.getCompound("itemsadder").setInt("custom_durability", durability);
        nbt.save();
        customDurability = durability;
    }

    public boolean isRemoveOnBreak() {
        return removeOnBreak;
    }

    public void setRemoveOnBreak(boolean removeOnBreak) {
        this.removeOnBreak = removeOnBreak;
    }

    public static int getMaxCustomDurability(ItemStack itemStack) {
        return getMaxCustomDurability(new NItem(itemStack));
    }

    /**
     * Returns 0 when the item has no custom compound.
     */
    public static int getMaxCustomDurability(NItem nItem) {
        NCompound nCompound = nItem.getCompound("itemsadder");
        if (nCompound == null) return 0;
        return nCompound.getInt("max_custom_durability");
    }

    public static void setMaxCustomDurability(ItemStack itemStack, int maxDurability) {
        NItem nItem = new NItem(itemStack);
        nItem.getOrAddCompound("itemsadder").setInt("max_custom_durability", maxDurability);
        nItem.save();
    }

    public static int getCustomDurability(ItemStack itemStack) {
        return getCustomDurability(itemStack, false);
    }

    public static int getCustomDurability(NItem nItem) {
        return getCustomDurability(nItem, false);
    }

    public static int getCustomDurability(ItemStack itemStack, boolean useVanillaFallback) {
        return getCustomDurability(new NItem(itemStack), useVanillaFallback);
    }

    /**
     * Without the custom compound this returns the vanilla remaining durability if the fallback is
     * requested, and 0 otherwise.
     */
    public static int getCustomDurability(NItem nItem, boolean useVanillaFallback) {
        NCompound nCompound = nItem.getCompound("itemsadder");
        if (nCompound == null) {
            if (useVanillaFallback) {
                return ItemUtils.getRemainingDurability(nItem.getItem());
            }
            return 0;
        }
        return nCompound.getInt("custom_durability");
    }

    public static void setCustomDurability(ItemStack itemStack, int durability) {
        NItem nItem = new NItem(itemStack);
        nItem.getOrAddCompound("itemsadder").setInt("custom_durability", durability);
        nItem.save();
    }

    /**
     * Read and write go through one wrapper and nothing is clamped, so the stored value can go
     * below 0 or above the maximum.
     */
    public static void addCustomDurability(ItemStack itemStack, int amount) {
        NItem nItem = new NItem(itemStack);
        NCompound nCompound = nItem.getOrAddCompound("itemsadder");
        nCompound.setInt("custom_durability", nCompound.getInt("custom_durability") + amount);
        nItem.save();
    }

    public static void removeCustomDurability(ItemStack itemStack, int amount) {
        DurableItem.addCustomDurability(itemStack, -amount);
    }

    /**
     * Subtracts amount from custom durability. When the old value minus amount is 0 or less,
     * preventBreak is off and the item is removed on break, it fires the break event, plays the
     * effect and takes one item from the stack. A stack already at 0 is left alone when
     * preventBreak is set. Example: durability 3, amount 5 and removeOnBreak true store -2 and
     * break one item.
     */
    private static void applyCustomDamage(Player player, ItemStack itemStack, boolean preventBreak, int amount, boolean callDamageEvent) {
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return;
        }
        int durability = DurableItem.getCustomDurability(itemStack);
        if (durability == 0 && preventBreak) {
            return;
        }
        DurableItem.addCustomDurability(itemStack, -amount);
        DurableItem durableItem = (DurableItem) ItemManager.getInstance().getCustomItemQuiet(itemStack);
        // durability was read before the subtraction, so durability - amount equals the newly
        // stored value.
        if (durability - amount <= 0 && !preventBreak && durableItem.isRemoveOnBreak()) {
            // Returns early only when callDamageEvent is set and fireDamageEvent reports true;
            // with a null player it reports false and the break goes ahead.
            if (!(!callDamageEvent || !DurableItem.fireDamageEvent(player, itemStack))) {
                return;
            }
            EventUtils.fireEvent(new PlayerItemBreakEvent(player, itemStack));
            ItemUtils.playBreakEffect(player, itemStack);
            ItemUtils.decrementAmount(itemStack);
            // If items remain after the decrement, the next one starts again at full custom and
            // vanilla durability.
            if (itemStack.getType() != Material.AIR && itemStack.getAmount() > 0) {
                DurableItem.resetDurability(itemStack);
            }
        }
    }

    /**
     * The compound is created on the wrapper if absent, but nothing is saved.
     */
    public static double getFakeDurability(ItemStack itemStack) {
        NItem nItem = new NItem(itemStack);
        return nItem.getOrAddCompound("itemsadder").getDouble("fake_durability");
    }

    public static void setFakeDurability(ItemStack itemStack, double d) {
        NItem nItem = new NItem(itemStack);
        nItem.getOrAddCompound("itemsadder").setDouble("fake_durability", d);
        nItem.save();
    }

    public void setFakeDurability(double d) {
        nbt.getOrAddCompound("itemsadder").setDouble("fake_durability", d);
        nbt.save();
    }

    public static void removeFakeDurability(ItemStack itemStack, double d) {
        DurableItem.addFakeDurability(itemStack, -d);
    }

    public static void addFakeDurability(ItemStack itemStack, double d) {
        NItem nItem = new NItem(itemStack);
        NCompound nCompound = nItem.getOrAddCompound("itemsadder");
        nCompound.setDouble("fake_durability", nCompound.getInt("fake_durability") + d);
        nItem.save();
    }

    /**
     * False for materials without vanilla durability, stacks without NBT, or no custom compound;
     * true only when custom_durability is present.
     */
    public static boolean hasCustomDurability(ItemStack itemStack) {
        if (itemStack.getType().getMaxDurability() <= 0) return false;
        if (!NItem.hasNBT(itemStack)) return false;
        NCompound nCompound = new NItem(itemStack).getCompound("itemsadder");
        if (nCompound == null) {
            return false;
        }
        return nCompound.hasKey("custom_durability");
    }

    /**
     * Items without custom durability use the vanilla check; otherwise 0 or below counts as
     * broken.
     */
    public static boolean isBroken(ItemStack itemStack) {
        if (!DurableItem.hasCustomDurability(itemStack)) return ItemUtils.isBroken(itemStack);
        return DurableItem.getCustomDurability(itemStack) <= 0;
    }

    public static boolean isDamaged(ItemStack itemStack) {
        if (!DurableItem.hasCustomDurability(itemStack)) return ItemUtils.getRemainingDurability(itemStack) < ItemUtils.getMaxDurability2(itemStack);
        return DurableItem.getCustomDurability(itemStack) < DurableItem.getMaxCustomDurability(itemStack);
    }

    /**
     * True only at exactly 1 custom point, so an item already at 0 doesn't count; plain items fall
     * back to the vanilla broken check.
     */
    public static boolean isAlmostBroken(ItemStack itemStack) {
        if (!DurableItem.hasCustomDurability(itemStack)) return ItemUtils.isBroken(itemStack);
        return DurableItem.getCustomDurability(itemStack) == 1;
    }

    /**
     * Unlike isAlmostBroken this includes 0 and negative values.
     */
    public static boolean isNearlyBroken(ItemStack itemStack) {
        if (!DurableItem.hasCustomDurability(itemStack)) return ItemUtils.isBroken(itemStack);
        return DurableItem.getCustomDurability(itemStack) <= 1;
    }

    /**
     * Recomputes custom durability from the vanilla bar, then rewrites lore only if asked.
     */
    public static void repairItem(ItemStack itemStack, boolean refreshLore) {
        DurableItem.syncFromVanilla(itemStack);
        if (!refreshLore) return;
        DurableItem.updateLore(itemStack);
    }

    public static void syncFromVanilla(ItemStack itemStack) {
        // Scales remaining vanilla durability into the custom range with integer division, which
        // truncates: max 100 and 250 of 1561 remaining give 100*250/1561 = 16. fake_durability
        // takes the raw vanilla value. A material with max durability 0 makes the division throw.
        DurableItem.setCustomDurability(itemStack, DurableItem.getMaxCustomDurability(itemStack) * ItemUtils.getRemainingDurability(itemStack) / itemStack.getType().getMaxDurability());
        DurableItem.setFakeDurability(itemStack, ItemUtils.getRemainingDurability(itemStack));
    }

    public static void syncToVanilla(ItemStack itemStack) {
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return;
        }
        // scale the custom durability onto the material's vanilla durability bar
        int vanillaDurability = (int) ((double) itemStack.getType().getMaxDurability() / (double) DurableItem.getMaxCustomDurability(itemStack) * (double) DurableItem.getCustomDurability(itemStack));
        // When custom equals max, the bar is set to the material maximum outright; otherwise the
        // truncated product is used, e.g. 1561/100*37 = 577.57 becomes 577.
        if (DurableItem.getMaxCustomDurability(itemStack) == DurableItem.getCustomDurability(itemStack)) {
            ItemUtils.setRemainingDurability(itemStack, itemStack.getType().getMaxDurability());
        } else {
            ItemUtils.setRemainingDurability(itemStack, vanillaDurability);
        }
        // fake_durability takes the scaled value for every non-air stack, even when the bar was
        // set to full.
        DurableItem.setFakeDurability(itemStack, vanillaDurability);
    }

    /**
     * Same scaling as syncToVanilla, applied to this item's own NBT instead of a stack.
     */
    public void refreshDurability() {
        NItem nItem = this.getNbt();
        int maxDurability = DurableItem.getMaxCustomDurability(nItem);
        int durability = DurableItem.getCustomDurability(nItem);
        int vanillaDurability = (int) ((double) this.getType().getMaxDurability() / (double) maxDurability * (double) durability);
        if (maxDurability == durability) {
            ItemUtils.setNbtDurability(nItem, this.getType().getMaxDurability());
        } else {
            ItemUtils.setNbtDurability(nItem, vanillaDurability);
        }
        this.setFakeDurability(vanillaDurability);
    }

    /**
     * Sets custom durability to the stored maximum and fake durability to the material maximum,
     * saves, then repairs the vanilla bar; null or air is ignored.
     */
    public static void resetDurability(ItemStack itemStack) {
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return;
        }
        NItem nItem = new NItem(itemStack);
        NCompound nCompound = nItem.getOrAddCompound("itemsadder");
        nCompound.setInt("custom_durability", nCompound.getInt("max_custom_durability"));
        nCompound.setDouble("fake_durability", itemStack.getType().getMaxDurability());
        nItem.save();
        ItemUtils.repairItem(itemStack);
    }

    /**
     * Returns the stack it was given, restored and with refreshed lore.
     */
    public static ItemStack fullyRepair(ItemStack itemStack) {
        DurableItem.resetDurability(itemStack);
        ItemUtils.repairItem(itemStack);
        DurableItem.updateLore(itemStack);
        return itemStack;
    }

    /**
     * Returns null instead of the stack when the custom value is already at or above its maximum,
     * so callers must handle that. If the restore would overshoot the maximum, the item is reset
     * to full instead of adding. Otherwise fake durability and the bar grow, custom durability is
     * added, and syncToVanilla recomputes the bar from the custom values. Plain items go through
     * vanilla damage reduction.
     */
    public static ItemStack restoreDurability(ItemStack itemStack, int durability) {
        if (DurableItem.hasCustomDurability(itemStack)) {
            if (DurableItem.getCustomDurability(itemStack) >= DurableItem.getMaxCustomDurability(itemStack)) {
                return null;
            }
            if (DurableItem.getCustomDurability(itemStack) + durability > DurableItem.getMaxCustomDurability(itemStack)) {
                DurableItem.resetDurability(itemStack);
                DurableItem.updateLore(itemStack);
                DurableItem.syncToVanilla(itemStack);
                return itemStack;
            }
            // The per-point ratio is divided as integers before widening: material 1561 and max
            // 100 give 15 per point, so 4 points add 60.0.
            DurableItem.addFakeDurability(itemStack, (double) (itemStack.getType().getMaxDurability() / DurableItem.getMaxCustomDurability(itemStack)) * (double) durability);
            ItemUtils.setRemainingDurability(itemStack, (int) DurableItem.getFakeDurability(itemStack));
            DurableItem.addCustomDurability(itemStack, durability);
            if (itemStack != null) {
                DurableItem.updateLore(itemStack);
                DurableItem.syncToVanilla(itemStack);
            }
        } else {
            ItemUtils.reduceDamage(itemStack, (double) durability);
        }
        return itemStack;
    }

    public static ItemStack damageItem(ItemStack itemStack, int amount, boolean preventBreak) {
        return DurableItem.damageItem(itemStack, amount, null, preventBreak, true);
    }

    /**
     * The result is written back to the main hand; damageItem returns the stack it received.
     */
    public static void damageMainHand(int amount, Player player) {
        player.getInventory().setItemInMainHand(DurableItem.damageItem(player.getInventory().getItemInMainHand(), amount, player));
    }

    public static ItemStack damageItem(ItemStack itemStack, int amount, Player player) {
        return DurableItem.damageItem(itemStack, amount, player, false, true);
    }

    public static ItemStack damageItem(ItemStack itemStack, int amount, Player player, boolean callDamageEvent) {
        return DurableItem.damageItem(itemStack, amount, player, false, callDamageEvent);
    }

    public static ItemStack damageItem(ItemStack itemStack, int amount, Player player, boolean preventBreak, boolean callDamageEvent) {
        // Zero damage returns before the item meta is read.
        if (amount == 0) {
            return itemStack;
        }
        if (!ItemUtils.hasDurability(itemStack.getType())) {
            return itemStack;
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta.isUnbreakable()) {
            return itemStack;
        }
        if (itemMeta.hasEnchant(Enchantment.DURABILITY)) {
            // Unbreaking may ignore each point of damage
            for (int i = amount; i > 0; --i) {
                int enchantLevel;
                // A true roll keeps that point of damage and a false roll removes it; amount 3
                // with rolls true, false, true leaves 2.
                if (ItemUtils.rollUnbreakingChance(enchantLevel = itemMeta.getEnchantLevel(Enchantment.DURABILITY))) continue;
                --amount;
            }
        }
        // Unbreaking may have absorbed every point, in which case nothing else happens.
        if (amount == 0) {
            return itemStack;
        }
        if (DurableItem.hasCustomDurability(itemStack)) {
            DurableItem durableItem = (DurableItem) ItemManager.getInstance().getCustomItemQuiet(itemStack);
            // Stacks carrying custom durability that aren't registered as a custom item are
            // returned unchanged.
            if (durableItem == null) {
                return itemStack;
            }
            // A broken item takes further damage only if it is set to be removed on break.
            if (DurableItem.isBroken(itemStack) && !durableItem.isRemoveOnBreak()) {
                return itemStack;
            }
            // When the vanilla bar is full but fake durability sits below it, the custom values
            // are reset to full and this damage is discarded.
            if (ItemUtils.getRemainingDurability(itemStack) == ItemUtils.getMaxDurability2(itemStack) && DurableItem.getFakeDurability(itemStack) < (double) ItemUtils.getRemainingDurability(itemStack)) {
                DurableItem.resetDurability(itemStack);
                return itemStack;
            }
            // The integer per-point ratio times amount: material 1561, custom max 100 and amount 2
            // give 15*2 = 30.0. A custom max of 0 makes this division throw.
            double fakeDamage = (double) (itemStack.getType().getMaxDurability() / DurableItem.getMaxCustomDurability(itemStack)) * (double) amount;
            DurableItem.applyCustomDamage(player, itemStack, preventBreak, amount, callDamageEvent);
            // If the break used up the last item, the stack is returned without further NBT
            // writes.
            if (itemStack.getType() == Material.AIR || itemStack.getAmount() == 0) {
                return itemStack;
            }
            DurableItem.removeFakeDurability(itemStack, fakeDamage);
            ItemUtils.setRemainingDurability(itemStack, (int) DurableItem.getFakeDurability(itemStack));
            // syncToVanilla then recomputes both the bar and fake_durability from the custom
            // values, so those decide the final state.
            DurableItem.syncToVanilla(itemStack);
            DurableItem.updateLore(itemStack);
        } else {
            // On the plain durability path, a true result from fireDamageEvent skips the damage;
            // with no player no event is fired.
            if (DurableItem.fireDamageEvent(player, itemStack)) {
                return itemStack;
            }
            ItemUtils.addDurability(itemStack, amount);
            // The item breaks once remaining vanilla durability reaches 0 or less, unless
            // preventBreak is set.
            if (!preventBreak && ItemUtils.getRemainingDurability(itemStack) <= 0) {
                EventUtils.fireEvent(new PlayerItemBreakEvent(player, itemStack));
                ItemUtils.playBreakEffect(player, itemStack);
                ItemUtils.decrementAmount(itemStack);
            }
        }
        return itemStack;
    }

    /**
     * Returns the negation of EventUtils.fireEvent's result, and callers treat true as a reason to
     * stop. The event carries a damage of 1 whatever the real amount, and a null player fires
     * nothing and returns false.
     */
    public static boolean fireDamageEvent(Player player, ItemStack itemStack) {
        if (player == null) {
            return false;
        }
        return !EventUtils.fireEvent(new PlayerItemDamageEvent(player, itemStack, 1));
    }

    public static void updateItem(DurableItem durableItem) {
        DurableItem.updateLore(durableItem, durableItem.nbt);
        durableItem.syncNbt();
    }

    public static void updateLore(ItemStack itemStack) {
        NItem nItem = new NItem(itemStack);
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return;
        }
        DurableItem.updateLore(nItem);
    }

    public static void updateLore(NItem nItem) {
        DurableItem.updateLore(null, nItem);
    }

    public static void updateLore(DurableItem durableItem, NItem nItem) {
        DurableItem.updateLore(durableItem, nItem, false);
    }

    public static void updateLore(DurableItem durableItem, NItem nItem, boolean forceShow) {
        NList nList;
        int durability = DurableItem.getCustomDurability(nItem);
        if (durability == -999) {
            return;
        }
        if (ItemUtils.isNbtUnbreakable(nItem)) {
            return;
        }
        // Precedence runs forceShow first, then the item's override if present, then the global
        // setting. When no item is passed it is looked up from the stack, and an unregistered
        // stack keeps the global setting.
        boolean showLore = PluginConfig.showDurabilityInInventory;
        if (durableItem == null) {
            durableItem = ItemManager.getInstance().getCustomItemOrNull((ItemStack) nItem.getItem());
        }
        if (forceShow) {
            showLore = true;
        } else if (durableItem != null && durableItem.getLoreOverride().isPresent()) {
            showLore = (Boolean) durableItem.getLoreOverride().get();
        }
        // Hiding removes only one line. It takes the first line that contains the configured
        // durability lore once colors and digits are stripped, or else the first raw line
        // containing the translation key. Without a display Lore list nothing changes.
        if (!showLore) {
            if (!nItem.hasKey("display") || !nItem.getCompound("display").hasKey("Lore")) return;
            nList = nItem.getCompound("display").getList("Lore", NBTType.String);
            if (!PluginConfig.durabilityLore.isEmpty()) {
                for (int i = 0; i < nList.size(); ++i) {
                    String string = nList.getString(i);
                    // Digits are removed before matching, so a line reading "Uses 12/50" is
                    // compared as "Uses /" whatever the numbers are.
                    if (!ChatColor.stripColor(Comp.jsonToLegacy(string)).replaceAll("\\d", "").contains(PluginConfig.durabilityLore)) continue;
                    nList.remove(i);
                    nItem.save();
                    return;
                }
            }
            for (int i = 0; i < nList.size(); ++i) {
                String string = nList.getString(i);
                if (!string.contains(CustomItem.durabilityText.key)) continue;
                nList.remove(i);
                nItem.save();
                return;
            }
            return;
        }
        // Showing first drops a line matching the configured durability lore, then replaces the
        // translatable durability line in place or appends one, with the current and maximum
        // durability as its arguments.
        int maxDurability = DurableItem.getMaxCustomDurability(nItem);
        NCompound nCompound = nItem.getOrAddCompound("display");
        nList = nCompound.getOrAddList("Lore", NBTType.String);
        boolean found = false;
        if (!PluginConfig.durabilityLore.isEmpty()) {
            int i = 0;
            while (i < nList.size()) {
                String line = nList.getString(i);
                String stripAmpColors = ChatColor.stripColor(Comp.jsonToLegacy(line)).replaceAll("\\d", "");
                if (stripAmpColors.contains(PluginConfig.durabilityLore)) {
                    // Only the first matching line is removed.
                    nList.remove(i);
                    break;
                }
                ++i;
            }
        }
        TranslatableComponent text = ((TranslatableComponent) CustomItem.durabilityText.component)
                .args(Component.text(durability), Component.text(maxDurability));
        int index = 0;
        // An existing durability line keeps its position; only its first occurrence is rewritten.
        while (index < nList.size()) {
            if (nList.getString(index).contains(CustomItem.durabilityText.key)) {
                found = true;
                nList.setString(index, Comp.componentToJson(text));
                break;
            }
            ++index;
        }
        if (!found) {
            nList.addString(Comp.componentToJson(text));
        }
        // A single save commits the removal, replacement or append together.
        nItem.save();
    }
}
