/*
 * Serializes the palette map of a PaletteMessage as repeated pairs of field 1 (int key) and field
 * 2 (string value). writeFrom emits each map entry's key directly before its value. readFrom
 * depends on that order: it remembers the last key read and stores each value under it.
 * FIELD_NUMBERS is the name-to-number inverse of getFieldName.
 */
package ia.recipes;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes each palette entry as its key (field 1) followed by its value (field 2).
 */
public final class PaletteSchema implements Schema {
    /**
     * The schema holds no per-message state, so this one instance can be shared.
     */
    static final PaletteSchema INSTANCE = new PaletteSchema();
    private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();

    public PaletteSchema() {
    }

    public PaletteMessage createMessage() {
        return PaletteMessage.create();
    }

    @Override
    public Class typeClass() {
        return PaletteMessage.class;
    }

    @Override
    public String messageName() {
        return PaletteMessage.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return PaletteMessage.class.getName();
    }

    public void readFrom(Input input, PaletteMessage message) throws IOException {
        // Runs before the loop, ahead of the first put into the palette.
        message.initPalette();
        // A value that arrives before any key is stored under 0.
        int key = 0;
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                case 1:
                    // A new key replaces the previous one. Reading 1=5, 2="a", 1=7, 2="b" gives
                    // {5="a", 7="b"}, and two keys in a row leave only the second in use.
                    key = input.readInt32();
                    break;
                case 2:
                    // the value belongs to the key read just before it
                    message.palette.put(key, input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFrom(Output output, PaletteMessage message) throws IOException {
        for (Map.Entry<Integer, String> entry : message.palette.entrySet()) {
            // Writing the key first keeps each key next to its value, as readFrom needs.
            output.writeInt32(1, entry.getKey(), true);
            output.writeString(2, entry.getValue(), true);
        }
    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "key";
            case 2:
                return "value";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        Integer number = FIELD_NUMBERS.get(name);
        // Unknown names give 0, the end marker in readFrom.
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFrom(output, (PaletteMessage) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        this.readFrom(input, (PaletteMessage) message);
    }

    @Override
    public Object newMessage() {
        return this.createMessage();
    }

    @Override
    public boolean isInitialized(Object message) {
        return true;
    }

    static {
        // These names match the ones getFieldName returns for numbers 1 and 2.
        FIELD_NUMBERS.put("key", 1);
        FIELD_NUMBERS.put("value", 2);
    }
}
