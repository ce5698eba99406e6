/*
 * Reads and writes GlitchedChunksMessage as a repeated string field numbered 1. readFrom appends
 * each field-1 string until field 0 appears, and writeFrom emits one field-1 string per list
 * element. The Object-typed Schema methods cast and delegate to these two.
 */
package ia.recipes;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GlitchedChunksSchema implements Schema {
    static final GlitchedChunksSchema INSTANCE = new GlitchedChunksSchema();
    private static final Map<String, Integer> FIELD_NUMBERS = new HashMap<>();

    public GlitchedChunksSchema() {
    }

    public GlitchedChunksMessage createMessage() {
        return GlitchedChunksMessage.create();
    }

    @Override
    public Class typeClass() {
        return GlitchedChunksMessage.class;
    }

    @Override
    public String messageName() {
        return GlitchedChunksMessage.class.getSimpleName();
    }

    @Override
    public String messageFullName() {
        return GlitchedChunksMessage.class.getName();
    }

    @Deprecated
    public boolean checkInitialized(GlitchedChunksMessage message) {
        // Always true, so isInitialized accepts every message.
        return true;
    }

    /**
     * Appends to whatever list the message already holds, so merging twice keeps earlier chunks
     * and allows duplicates.
     */
    public void readFrom(Input input, GlitchedChunksMessage message) throws IOException {
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.initLists();
                    return;
                case 1:
                    if (message.chunks == null)
                        message.chunks = new ArrayList<>();
                    message.chunks.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFrom(Output output, GlitchedChunksMessage message) throws IOException {
        // Requires a non-null list. A synchronized list uses itself as its lock, so this block
        // keeps adds made through that list from interleaving with the iteration.
        synchronized (message.chunks) {
            for (String chunk : message.chunks) {
                output.writeString(1, chunk, true);
            }
        }

    }

    @Override
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "chunk";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name) {
        Integer number = FIELD_NUMBERS.get(name);
        // Names other than chunk give 0, which readFrom treats as end of message.
        return number == null ? 0 : number;
    }

    @Override
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFrom(output, (GlitchedChunksMessage) message);
    }

    @Override
    public void mergeFrom(Input input, Object message) throws IOException {
        this.readFrom(input, (GlitchedChunksMessage) message);
    }

    @Override
    public Object newMessage() {
        return this.createMessage();
    }

    @Override
    @Deprecated
    public boolean isInitialized(Object message) {
        return this.checkInitialized((GlitchedChunksMessage) message);
    }

    static {
        FIELD_NUMBERS.put("chunk", 1);
    }
}
