/*
 * Reads and writes InventoryMessage as repeated string field 1. readFrom keeps appending field-1
 * strings until the end marker 0, and writeFrom writes each list element in order as field 1. The
 * Object-typed Schema methods only cast and call these.
 */
package ia.recipes;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class InventorySchema implements Schema {
    static final InventorySchema INSTANCE = new InventorySchema();
    private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();

    public InventorySchema() {
    }

    public InventoryMessage createMessage() {
        return InventoryMessage.create();
    }

    @Override
    public Class typeClass() {
        return InventoryMessage.class;
    }

    @Override
    public String messageName() {
        return InventoryMessage.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return InventoryMessage.class.getName();
    }

    @Deprecated
    public boolean checkInitialized(InventoryMessage message) {
        // Always true, so no message is ever reported uninitialized.
        return true;
    }

    /**
     * Adds to the message's existing items rather than replacing them, so repeated merges
     * accumulate entries, duplicates included.
     */
    public void readFrom(Input input, InventoryMessage message) throws IOException {
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.initList();
                    return;
                case 1:
                    if (message.items == null)
                        message.items = new ArrayList<>();
                    message.items.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFrom(Output output, InventoryMessage message) throws IOException {
        // The list must be non-null. Locking on it matches the lock a synchronized list uses, so
        // concurrent adds through that list wait until writing finishes.
        synchronized (message.items) {
            for (String itemBytes : message.items) {
                output.writeString(1, itemBytes, true);
            }
        }

    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "item";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        Integer number = FIELD_NUMBERS.get(name);
        // Any name other than item yields 0, the end-of-message number in readFrom.
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFrom(output, (InventoryMessage) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        this.readFrom(input, (InventoryMessage) message);
    }

    @Override
    public Object newMessage() {
        return this.createMessage();
    }

    @Override
    @Deprecated
    public boolean isInitialized(Object message) {
        return this.checkInitialized((InventoryMessage) message);
    }

    static {
        FIELD_NUMBERS.put("item", 1);
    }
}
