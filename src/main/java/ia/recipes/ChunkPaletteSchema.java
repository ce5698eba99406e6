/*
 * Serializes and deserializes ChunkPaletteMessage through the Input/Output API. The block map
 * travels as repeated field 1, and the three palettes travel as fields 2, 3 and 4. readFrom pulls
 * field numbers until it sees 0 and fills the message in place. writeFrom emits the same fields in
 * order, and the Object-typed Schema methods only cast and delegate to these typed ones. The
 * message's bitField is state shared by both directions: bits 2, 4 and 8 mark which palettes are
 * present, set on read and tested on write.
 */
package ia.recipes;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChunkPaletteSchema implements Schema {
    /**
     * Shared instance; the class has no instance fields, so one object serves every message.
     */
    static final ChunkPaletteSchema INSTANCE = new ChunkPaletteSchema();
    /**
     * Name-to-number table read by getFieldNumber and filled by the static block at the end of the
     * class, after INSTANCE and this map are created.
     */
    private static final Map FIELD_NUMBERS = new HashMap();

    public ChunkPaletteSchema() {
    }

    public ChunkPaletteMessage createMessage() {
        return ChunkPaletteMessage.create();
    }

    @Override
    public Class typeClass() {
        return ChunkPaletteMessage.class;
    }

    @Override
    public String messageName() {
        return ChunkPaletteMessage.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return ChunkPaletteMessage.class.getName();
    }

    @Deprecated
    public boolean checkInitialized(ChunkPaletteMessage message) {
        // Always true, so isInitialized never rejects a message.
        return true;
    }

    /**
     * Merges into the given message instead of clearing it, so fields already present survive
     * unless the input overwrites them. Field 0 marks the end and triggers initPalettes before
     * returning.
     */
    public void readFrom(Input input, ChunkPaletteMessage message) throws IOException {
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.initPalettes();
                    return;
                case 1:
                    if (message.block == null) {
                        message.block = new ConcurrentHashMap();
                    }

                    // Each entry is read into a new PaletteEntryMessage and stored by its key, so
                    // a key that appears twice keeps the last value read.
                    PaletteEntryMessage entry = (PaletteEntryMessage) input.mergeObject((Object) null, PaletteEntryMessage.SCHEMA);
                    message.block.put(entry.getKey(), entry.getValue());
                    break;
                case 2:
                    // Merging into the current palette means a second occurrence of field 2 adds
                    // to the same object rather than replacing it; fields 3 and 4 behave the same
                    // way.
                    message.blocksPalette = (PaletteMessage) input.mergeObject(message.blocksPalette, PaletteMessage.SCHEMA);
                    message.bitField |= 2;
                    break;
                case 3:
                    message.biomesPalette = (PaletteMessage) input.mergeObject(message.biomesPalette, PaletteMessage.SCHEMA);
                    message.bitField |= 4;
                    break;
                case 4:
                    message.cropsSeedsPalette = (PaletteMessage) input.mergeObject(message.cropsSeedsPalette, PaletteMessage.SCHEMA);
                    message.bitField |= 8;
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    /**
     * The block map must be non-null, because synchronizing on null throws NullPointerException.
     * The lock only excludes other code that also synchronizes on this same map.
     */
    public void writeFrom(Output output, ChunkPaletteMessage message) throws IOException {
        synchronized (message.block) {
            for (Object object : message.block.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                // Each map entry is repackaged into a fresh PaletteEntryMessage and written as
                // repeated field 1.
                output.writeObject(1, PaletteEntryMessage.create().setKey((String) entry.getKey()).setValue((PaletteValue) entry.getValue()), PaletteEntryMessage.SCHEMA, true);
            }
        }

        // A palette is written only when its bit is set, so assigning blocksPalette directly
        // without setting bit 2 leaves it out of the output.
        if ((message.bitField & 2) == 2) {
            output.writeObject(2, message.blocksPalette, PaletteMessage.SCHEMA, false);
        }

        if ((message.bitField & 4) == 4) {
            output.writeObject(3, message.biomesPalette, PaletteMessage.SCHEMA, false);
        }

        if ((message.bitField & 8) == 8) {
            output.writeObject(4, message.cropsSeedsPalette, PaletteMessage.SCHEMA, false);
        }

    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "block";
            case 2:
                return "blocksPalette";
            case 3:
                return "biomesPalette";
            case 4:
                return "cropsSeedsPalette";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        Integer number = (Integer) FIELD_NUMBERS.get(name);
        // Unknown names map to 0, the same number readFrom treats as the end of the message.
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFrom(output, (ChunkPaletteMessage) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        this.readFrom(input, (ChunkPaletteMessage) message);
    }

    @Override
    public Object newMessage() {
        return this.createMessage();
    }

    @Override
    @Deprecated
    public boolean isInitialized(Object message) {
        return this.checkInitialized((ChunkPaletteMessage) message);
    }

    static {
        FIELD_NUMBERS.put("block", 1);
        FIELD_NUMBERS.put("blocksPalette", 2);
        FIELD_NUMBERS.put("biomesPalette", 3);
        FIELD_NUMBERS.put("cropsSeedsPalette", 4);
    }
}
