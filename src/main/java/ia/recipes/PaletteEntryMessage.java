/*
 * Encodes and decodes one palette entry through a hand-written Schema. mergeFrom reads field
 * numbers until 0 and puts each known field into the key or into the entry's PaletteValue, and
 * passes any other number to handleUnknownField. writeTo always writes the key, then only the
 * record fields that differ from their unset defaults. A new entry starts with a fresh
 * PaletteValue whose fields are -1, null or false, so any field missing from the input keeps that
 * unset value.
 */
package ia.recipes;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;

/**
 * One entry of ChunkPaletteMessage.block: field 1 is the block key, fields 2 to 9 the record.
 * Unset record fields are not written.
 */
public final class PaletteEntryMessage implements Message {
    String key;
    PaletteValue value = new PaletteValue();
    /**
     * The schema keeps no state of its own, so one static instance serves every entry.
     */
    public static final Schema SCHEMA = new Schema() {
        @Override
        public String getFieldName(int number) {
            return null;
        }

        @Override
        public int getFieldNumber(String name) {
            return 0;
        }

        @Override
        public boolean isInitialized(Object message) {
            return true;
        }

        @Override
        public Object newMessage() {
            // Gives an empty entry, with a fresh PaletteValue, for the reader to fill.
            return create();
        }

        @Override
        public String messageName() {
            return PaletteEntryMessage.class.getSimpleName();
        }

        @Override
        public String messageFullName() {
            return PaletteEntryMessage.class.getName();
        }

        @Override
        public Class typeClass() {
            return PaletteEntryMessage.class;
        }

        @Override
        public void mergeFrom(Input input, Object message) throws IOException {
            PaletteEntryMessage entry = (PaletteEntryMessage) message;
            PaletteValue v = entry.value;
            // readFieldNumber returns 0 at the end of the message, which ends the loop.
            for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
                switch (number) {
                    case 1: entry.key = input.readString(); break;
                    case 2: v.block = input.readInt32(); break;
                    case 3: v.biome = input.readInt32(); break;
                    case 4: v.crop = input.readInt32(); break;
                    case 5: v.fireAge = input.readInt32(); break;
                    case 6: v.note = input.readInt32(); break;
                    case 7: v.song = input.readString(); break;
                    case 8: v.otherPlugin = input.readBool(); break;
                    // The current items object is passed in and the returned object replaces it.
                    case 9: v.items = (InventoryMessage) input.mergeObject(v.items, InventoryMessage.SCHEMA); break;
                    default: input.handleUnknownField(number, this);
                }
            }
        }

        @Override
        public void writeTo(Output output, Object message) throws IOException {
            PaletteEntryMessage entry = (PaletteEntryMessage) message;
            PaletteValue v = entry.value;
            // The key is the only field written with no check.
            output.writeString(1, entry.key, false);
            // -1 is the unset value, so a block index of 0 is written but -1 is left out; reading
            // it back then leaves block at its -1 default, the same value it had.
            if (v.block != -1) output.writeInt32(2, v.block, false);
            if (v.biome != -1) output.writeInt32(3, v.biome, false);
            if (v.crop != -1) output.writeInt32(4, v.crop, false);
            if (v.fireAge != -1) output.writeInt32(5, v.fireAge, false);
            if (v.note != -1) output.writeInt32(6, v.note, false);
            if (v.song != null) output.writeString(7, v.song, false);
            // false is left out because a new PaletteValue already reads as false.
            if (v.otherPlugin) output.writeBool(8, true, false);
            if (v.items != null) output.writeObject(9, v.items, InventoryMessage.SCHEMA, false);
        }
    };

    /**
     * Used by the schema's newMessage.
     */
    public static PaletteEntryMessage create() {
        return new PaletteEntryMessage();
    }

    public String getKey() {
        return this.key;
    }

    public PaletteEntryMessage setKey(String key) {
        this.key = key;
        return this;
    }

    public PaletteValue getValue() {
        return this.value;
    }

    /**
     * mergeFrom writes into whichever PaletteValue is set here when it runs.
     */
    public PaletteEntryMessage setValue(PaletteValue value) {
        this.value = value;
        return this;
    }

    @Override
    public Schema cachedSchema() {
        return SCHEMA;
    }
}
