/*
 * Wraps an ItemStack to read its ItemsAdder NBT compound, caching the checks it has already done.
 * The constructor builds the NItem only if the stack has NBT. The string getters read nbt
 * directly, so they need an item that had NBT when the wrapper was built. hasItemsAdder and
 * isBlockItem return false when there is no NBT and store their answers in the Boolean caches,
 * where null means not yet checked.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

//the class for reading item nbt
public class ItemNbtWrapper {

    final ItemStack item;
    Boolean hasNbtCache;
    Boolean itemsAdderCache;
    Boolean blockItemCache;
    NItem nbt;

    public ItemNbtWrapper(ItemStack item) {
        this.item = item;
        if (hasNbt()) {
            // Left null for null, air or NBT-less stacks, which the early checks in hasItemsAdder
            // and isBlockItem rely on.
            this.nbt = new NItem(item);
        }
    }

    private String getItemsAdderString(String id) {
        if (nbt.hasKey("itemsadder")) {
            // Reads one string from the itemsadder compound, or null if the compound is missing.
            return nbt.getCompound("itemsadder").getString(id);
        }
        return null;
    }

    public boolean hasItemsAdder() {
        if (nbt == null){
            return false;
        }
        if (itemsAdderCache == null) {
            if (hasNbt()) {
                itemsAdderCache = nbt.hasKey("itemsadder");
            }
        }
        return itemsAdderCache;
    }

    public boolean isBlockItem() {
        if (nbt == null){
            return false;
        }
        // This shortcut applies only after hasItemsAdder has filled the cache; otherwise the
        // registry lookup below runs.
        if (itemsAdderCache != null) {
            if (!itemsAdderCache) {
                return false;
            }
        }
        if (blockItemCache == null) {
            CustomItem ci = ItemManager.getInstance().getItem(getNamespacedID());
            // Caches whether the registry entry for this id is a BlockItem; an unknown id gives
            // null, so the cached value is false.
            blockItemCache = ci instanceof BlockItem;
        }
        return blockItemCache;

    }

    public static boolean hasNbtData(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }
        return NItem.hasNBT(item);
    }


    //a check for item nbt
    public boolean hasNbt() {
        if (hasNbtCache == null) hasNbtCache = hasNbtData(item);
        return hasNbtCache;
    }

    //whether the given item is the same custom item as the wrapped one
    public boolean isSameItem(ItemStack item) {
        if (hasItemsAdder()) {
            if (CustomItem.isCustomItem(item)) {
                // Requires the wrapped item to have ItemsAdder data and the other item to be
                // custom, and then compares the two namespaced ids exactly.
                return CustomItem.getNamespacedIdOf(this.item).equals(CustomItem.getNamespacedIdOf(item));
            }
        }
        return false;
    }

    public boolean isNamespacedId(String id) {
        if (!hasItemsAdder()) {
            return false;
        }
        return getNamespacedID().equals(id);
    }

    //get custom item namespaced id
    public String getNamespacedID() {
        // Joins namespace and id with a colon, for example namespace myitems and id ruby give
        // myitems:ruby.
        return getItemsAdderString("namespace") + ":" + getItemsAdderString("id");
    }

    //get custom item namespace
    public String getNamespace() {
        return getItemsAdderString("namespace");
    }

    //get custom item id
    public String getId() {
        return getItemsAdderString("id");
    }
}
