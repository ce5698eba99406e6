/*
 * Message wrapping an Integer-to-String palette map, with PaletteSchema as its schema;
 * ChunkPaletteSchema reads and writes its three palette fields through that schema.
 */
package ia.recipes;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class PaletteMessage implements Message {
    /**
     * Null until initPalette runs; create gives a ConcurrentHashMap, which rejects null keys and
     * values with NullPointerException.
     */
    Map<Integer, String> palette;
    private int bitField;
    public static final Schema SCHEMA;

    final PaletteMessage initPalette() {
        if (this.palette == null)
            this.palette = new ConcurrentHashMap<>();
        return this;
    }

    public static PaletteMessage create() {
        return newInstance(true);
    }

    public static PaletteMessage newInstance(boolean init) {
        // With init false the map stays null, so putEntry, size, the lookups, removals and
        // toString throw until setPalette supplies a map.
        return init ? (new PaletteMessage()).initPalette() : new PaletteMessage();
    }

    public Map<Integer, String> getPalette() {
        return this.palette;
    }

    public PaletteMessage setPalette(Map<Integer, String> palette) {
        // Any map is stored as given, so its null handling and thread safety replace those of the
        // default ConcurrentHashMap.
        this.palette = palette;
        return this;
    }

    public PaletteMessage putEntry(Integer key, String value) {
        this.palette.put(key, value);
        return this;
    }

    public int size() {
        return this.palette.size();
    }

    public boolean hasKey(Integer key) {
        return this.palette.containsKey(key);
    }

    /**
     * Checks values rather than keys, so it scans the map and slows as the palette grows.
     */
    public boolean hasValue(String value) {
        return this.palette.containsValue(value);
    }

    public String getValue(Integer key) {
        return this.palette.get(key);
    }

    public String removeKey(Integer paramKey) {
        return this.palette.remove(paramKey);
    }

    /**
     * Removes the key only while it is mapped to exactly this value, and returns whether a removal
     * happened.
     */
    public boolean removeEntry(Integer paramKey, String paramValue) {
        return this.palette.remove(paramKey, paramValue);
    }

    @Override
    public Schema cachedSchema() {
        return PaletteSchema.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PaletteMessage that = (PaletteMessage) o;
            return Objects.equals(this.palette, that.palette);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.palette == null ? 0 : this.palette.hashCode());
        return result;
    }

    @Override
    public String toString() {
        List<String> fields = new ArrayList<>();
        if (!this.palette.isEmpty())
            fields.add("data=" + this.getPalette());

        // Labels the map data= and prints PPalette{} for an empty palette.
        return "PPalette{" + String.join(", ", fields) + "}";
    }

    static {
        SCHEMA = PaletteSchema.INSTANCE;
    }
}
