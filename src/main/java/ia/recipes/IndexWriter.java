/*
 * Builds a region file's header in memory, starting with the magic bytes and four reserved bytes.
 * Each writeEntry appends a length-prefixed key with its offset and length, then records the same
 * location in the ChunkIndex. finish fills the reserved bytes with the total header size and locks
 * the writer against more entries.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import lombok.SneakyThrows;

import java.io.IOException;

public class IndexWriter extends FastBytesOutStream {

    private final ChunkIndex index;
    private boolean locked;

    public IndexWriter(ChunkIndex index, int initialBufferSize, boolean autoInit) {
        super(initialBufferSize);
        this.index = index;
        if (autoInit) {
            init();
        }
    }

    void init() {
        write(RegionFile.MAGIC);
        // Skips the 4 bytes that finish later fills with the header size.
        seekAdd(4);
    }

    @SneakyThrows
    void writeEntry(String key, int offset, int length) {
        if (locked) {
            throw new IOException("This buffer is locked!");
        }
        byte[] keyBytes = key.getBytes();
        write(RegionIo.encodeInt(keyBytes.length));
        write(keyBytes);
        write(RegionIo.encodeInt(offset));
        write(RegionIo.encodeInt(length));

        // After each entry the header's current size is the data offset, so the index matches what
        // the file will hold.
        index.setDataOffset(size());
        index.addEntry(key, new ChunkLocation(offset, length));
    }

    public void finish() {
        // Writes the total just after the magic bytes; readIndex reads it back as the data offset.
        writeAt(RegionIo.encodeInt(size()), RegionFile.MAGIC.length);
        locked = true;
    }
}
