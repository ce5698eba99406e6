/*
 * Holds a cached item id, whether the stack is custom, and its resolved custom item, as filled by
 * CraftingRecipeWrapper.init.
 */
package ia.recipes;

class ItemCacheEntry {
    public int id;
    public boolean custom;
    public CustomItem item;

    public ItemCacheEntry(int id, boolean custom, CustomItem item) {
        this.id = id;
        this.custom = custom;
        this.item = item;
    }
}
