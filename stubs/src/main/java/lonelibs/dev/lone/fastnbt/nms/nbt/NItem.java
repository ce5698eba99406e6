// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.nbt.NItem: edits a copy of an item's NBT tag and writes it back on save.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class NItem extends NCompound {
    private final ItemStack item;

    public NItem(ItemStack item) {
        super(asMap(copy(item.getNbtTag())));
        this.item = item;
    }

    public static boolean hasNBT(ItemStack item) {
        return item != null && !item.getNbtTag().isEmpty();
    }

    public static ItemStack compoundToBukkitItem(NCompound compound) {
        return compound.toBukkitItem();
    }

    /** Writes the edited tag into the wrapped item. */
    public void save() {
        writeTo(item);
    }

    /** Drops unsaved edits and re-reads the wrapped item's tag. */
    public void refreshCopy() {
        map.clear();
        map.putAll(asMap(copy(item.getNbtTag())));
    }

    /** A copy of the wrapped item carrying the current (possibly unsaved) tag. */
    public ItemStack getItem() {
        ItemStack copy = item.clone();
        writeTo(copy);
        return copy;
    }

    private void writeTo(ItemStack target) {
        Map<String, Object> tag = target.getNbtTag();
        tag.clear();
        tag.putAll(asMap(copy(map)));
    }
}
