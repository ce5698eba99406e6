// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.nbt.NList: a live view of an NBT list held as a List.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class NList {
    private final List<Object> list;

    NList(List<Object> list) {
        this.list = list;
    }

    public int size() {
        return list.size();
    }

    public String getString(int index) {
        Object v = list.get(index);
        return v instanceof String ? (String) v : "";
    }

    public void setString(int index, String value) {
        list.set(index, value);
    }

    public void addString(String value) {
        list.add(value);
    }

    public void addString(int index, String value) {
        list.add(index, value);
    }

    public void remove(int index) {
        list.remove(index);
    }

    /** Null when the element is not a compound. */
    public NCompound getCompound(int index) {
        Object v = list.get(index);
        return v instanceof Map ? new NCompound(NCompound.asMap(v)) : null;
    }

    /** The compound at the index, or a new one appended when the index is past the end. */
    public NCompound getOrAddCompound(int index) {
        return index < list.size() ? getCompound(index) : addCompound();
    }

    public NCompound addCompound() {
        NCompound c = new NCompound();
        list.add(c.map);
        return c;
    }

    public void addCompound(int index, NCompound compound) {
        list.add(index, compound.map);
    }

    /** Appends the item saved as a compound ({id, Count, tag}). */
    public void addItemStack(ItemStack item) {
        list.add(NCompound.itemToCompound(item));
    }
}
