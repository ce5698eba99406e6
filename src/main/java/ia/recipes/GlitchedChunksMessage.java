/*
 * Message holding a list of chunk strings for the serializer, with GlitchedChunksSchema doing all
 * reading and writing of its single repeated field.
 */
package ia.recipes;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class GlitchedChunksMessage implements Message {
    /**
     * Null until initLists runs; create gives a synchronized list, while a list built during
     * reading is a plain ArrayList.
     */
    List<String> chunks;
    private int bitField;
    public static final Schema SCHEMA;

    final GlitchedChunksMessage initLists() {
        if (this.chunks == null)
            this.chunks = Collections.synchronizedList(new ArrayList<>());
        return this;
    }

    public static GlitchedChunksMessage create() {
        return newInstance(true);
    }

    /**
     * With init false the list stays null, so addChunk, chunkCount, getChunk and toString throw
     * NullPointerException until a list is set.
     */
    public static GlitchedChunksMessage newInstance(boolean init) {
        return init ? (new GlitchedChunksMessage()).initLists() : new GlitchedChunksMessage();
    }

    public List<String> getChunks() {
        return this.chunks;
    }

    /**
     * Keeps the caller's list reference, so later changes through either reference are visible to
     * both.
     */
    public GlitchedChunksMessage setChunks(List<String> chunks) {
        this.chunks = chunks;
        return this;
    }

    public GlitchedChunksMessage addChunk(String chunk) {
        this.chunks.add(chunk);
        return this;
    }

    public GlitchedChunksMessage addAllChunks(List<String> chunks) {
        this.chunks.addAll(chunks);
        return this;
    }

    public int chunkCount() {
        return this.chunks.size();
    }

    public String getChunk(int index) {
        return this.chunks.get(index);
    }

    @Override
    public Schema cachedSchema() {
        return GlitchedChunksSchema.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GlitchedChunksMessage that = (GlitchedChunksMessage) o;
            return Objects.equals(this.chunks, that.chunks);
        } else {
            return false;
        }
    }

    /**
     * Only the list counts: a null list gives 31, and an empty list gives 31 * 1 + 1 = 32 because
     * an empty List hashes to 1.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.chunks == null ? 0 : this.chunks.hashCode());
        return result;
    }

    @Override
    public String toString() {
        List<String> fields = new ArrayList<>();
        if (!this.chunks.isEmpty())
            fields.add("chunk=" + this.getChunks());

        // An empty list prints as PFixedGlitchedChunks{}.
        return "PFixedGlitchedChunks{" + String.join(", ", fields) + "}";
    }

    static {
        SCHEMA = GlitchedChunksSchema.INSTANCE;
    }
}
