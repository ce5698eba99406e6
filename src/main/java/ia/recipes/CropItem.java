/*
 * Holds a crop's block material and a list of loot entries. Placement sets that material on the
 * block. Each drop method rolls every entry in turn, and each entry whose roll succeeds
 * contributes one created stack, so a harvest can yield no stacks or one per entry.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class CropItem
extends CustomItem {
    public final Material blockMaterial;
    public final List<LootEntry> entries;

    public CropItem(boolean enabled,ConfigFile cf, String namespace, String id, Material type, Material blockMaterial) {
        super(enabled,cf, namespace, id, type);
        this.blockMaterial = blockMaterial;
        this.entries = new ArrayList<LootEntry>();
    }

    /**
     * Returns the live list, so entries added through it are rolled by the drop methods too.
     */
    public List<LootEntry> getEntries() {
        return this.entries;
    }

    /**
     * Returns the entry it was given, so a caller can keep configuring it; duplicates are kept and
     * each copy is rolled separately.
     */
    public LootEntry addEntry(LootEntry lootEntry) {
        this.entries.add(lootEntry);
        return lootEntry;
    }

    public void placeBlock(Block block) {
        block.setType(this.blockMaterial);
    }

    /**
     * Builds a fresh list on each call, passing the given stack to every successful entry.
     */
    public List<ItemStack> getDrops(ItemStack itemStack) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        for (LootEntry lootEntry : this.entries) {
            if (!lootEntry.rollSuccess()) continue;
            drops.add(lootEntry.createItemStack(itemStack, true));
        }
        return drops;
    }

    public void dropItems(ItemStack itemStack, Location location) {
        for (LootEntry lootEntry : this.entries) {
            if (!lootEntry.rollSuccess()) continue;
            ChunkUtil.dropItem(location, lootEntry.createItemStack(itemStack, true));
        }
    }

    /**
     * Same rolls as the overload above, but stacks are created without a source item.
     */
    public void dropItems(Location location) {
        for (LootEntry lootEntry : this.entries) {
            if (!lootEntry.rollSuccess()) continue;
            ChunkUtil.dropItem(location, lootEntry.createItemStack(true));
        }
    }

    /**
     * Only the six listed vanilla crop materials count; a null block yields false.
     */
    public static boolean isCropBlock(Block block) {
        if (block == null) {
            return false;
        }
        return block.getType() == Material.BEETROOTS || block.getType() == Material.CARROTS || block.getType() == Material.NETHER_WART || block.getType() == Material.POTATOES || block.getType() == Material.SWEET_BERRY_BUSH || block.getType() == Material.WHEAT;
    }
}
