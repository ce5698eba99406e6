/*
 * Maps each key to the ChunkLocation of its bytes and keeps dataOffset, the file position where
 * chunk data begins; every ChunkLocation offset counts from that position.
 */
package ia.recipes;

import java.util.HashMap;

public class ChunkIndex {
    public final HashMap<String, ChunkLocation> entries = new HashMap<>();
    public int dataOffset;

    public ChunkIndex(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public ChunkIndex() {
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void addEntry(String key, ChunkLocation chunkLocation) {
        entries.put(key, chunkLocation);
    }

    public ChunkLocation getEntry(String key) {
        return entries.get(key);
    }

    public void clear() {
        dataOffset = 0;
        entries.clear();
    }

    IndexWriter createWriter() {
        // The writer's buffer starts at the largest header size readIndex accepts, and the
        // writer's constructor writes the magic bytes right away.
        return new IndexWriter(this, RegionFile.MAX_HEADER_SIZE, true);
    }
}
