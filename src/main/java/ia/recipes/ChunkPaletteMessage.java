package ia.recipes;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom blocks of one chunk: block key "x_y_z" to its record, plus the palettes the records
 * index into.
 */
public final class ChunkPaletteMessage implements Message {
    Map<String, PaletteValue> block;
    PaletteMessage blocksPalette;
    PaletteMessage biomesPalette;
    PaletteMessage cropsSeedsPalette;
    int bitField;
    public static final Schema SCHEMA;

    /**
     * Creates what is still missing and marks all three palettes to be written.
     */
    final ChunkPaletteMessage initPalettes() {
        if (this.block == null)
            this.block = new ConcurrentHashMap<>();
        if (this.blocksPalette == null)
            this.blocksPalette = PaletteMessage.create();
        if (this.biomesPalette == null)
            this.biomesPalette = PaletteMessage.create();
        if (this.cropsSeedsPalette == null)
            this.cropsSeedsPalette = PaletteMessage.create();
        this.bitField |= 2 | 4 | 8;
        return this;
    }

    public static ChunkPaletteMessage create() {
        return new ChunkPaletteMessage().initPalettes();
    }

    /**
     * Index of the value in the palette, added under the next index when absent.
     */
    static int indexOf(PaletteMessage palette, String value) {
        for (Map.Entry<Integer, String> entry : palette.getPalette().entrySet()) {
            if (entry.getValue().equals(value)) return entry.getKey();
        }
        int index = palette.size();
        palette.putEntry(index, value);
        return index;
    }

    @Override
    public Schema cachedSchema() {
        return ChunkPaletteSchema.INSTANCE;
    }

    static {
        SCHEMA = ChunkPaletteSchema.INSTANCE;
    }
}
