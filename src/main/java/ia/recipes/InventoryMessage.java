/*
 * Message holding a list of item strings for the serializer; InventorySchema reads and writes it
 * as one repeated field.
 */
package ia.recipes;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class InventoryMessage implements Message {
    /**
     * Null until initList runs; create gives a synchronized list, while reading into an
     * uninitialized message leaves a plain ArrayList.
     */
    List<String> items;
    private int bitField;
    public static final Schema SCHEMA;

    final InventoryMessage initList() {
        if (this.items == null)
            this.items = Collections.synchronizedList(new ArrayList<>());
        return this;
    }

    public static InventoryMessage create() {
        return newInstance(true);
    }

    public static InventoryMessage newInstance(boolean init) {
        // With init false the list stays null, so addItem, itemCount, getItem and toString throw
        // NullPointerException until setItems supplies a list.
        return init ? (new InventoryMessage()).initList() : new InventoryMessage();
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * Stores the given list itself, so the caller and this message share later changes.
     */
    public InventoryMessage setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public InventoryMessage addItem(String item) {
        this.items.add(item);
        return this;
    }

    public InventoryMessage addAllItems(List<String> items) {
        this.items.addAll(items);
        return this;
    }

    public int itemCount() {
        return this.items.size();
    }

    public String getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public Schema cachedSchema() {
        return InventorySchema.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            InventoryMessage that = (InventoryMessage) o;
            return Objects.equals(this.items, that.items);
        } else {
            return false;
        }
    }

    /**
     * Depends only on the list: null gives 31, and an empty list gives 31 * 1 + 1 = 32.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.items == null ? 0 : this.items.hashCode());
        return result;
    }

    @Override
    public String toString() {
        List<String> fields = new ArrayList<>();
        if (!this.items.isEmpty())
            fields.add("item=" + this.getItems());

        // With no items the output is PInventory{}.
        return "PInventory{" + String.join(", ", fields) + "}";
    }

    static {
        SCHEMA = InventorySchema.INSTANCE;
    }
}
