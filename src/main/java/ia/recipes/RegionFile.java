/*
 * Stores keyed objects in one file: a header index followed by a data area, with subclasses
 * supplying serialize, deserialize and shouldStore. The constructor opens the file and readIndex
 * loads the key-to-location index. loadChunk and getOrLoad deserialize single entries into cache.
 * save rewrites the whole file from the on-disk chunks not in cache plus every cached value that
 * shouldStore accepts. The layout is the magic bytes, a 4-byte data offset, then per entry a
 * length-prefixed key, its offset and its length, all as big-endian ints through RegionIo.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RegionFile
{
    public static final int CHUNK_BUFFER_SIZE = 1024 * 16;
    static final int INT_SIZE = 4;
    static final int SECTOR_SIZE = 1024; // 1kb
    static final byte[] MAGIC = {'U', 'L', 0x06, 0x1};
    public final File file;
    static final int HEADER_SIZE = MAGIC.length;
    static final int INDEX_ENTRY_SIZE = 35;
    /**
     * 4 + 4 + 1024 * 35 = 35848 bytes; readIndex rejects any stored data offset above this.
     */
    static final int MAX_HEADER_SIZE = HEADER_SIZE + INT_SIZE + SECTOR_SIZE * 35;
    /**
     * readIndex throws on any stored key longer than this many bytes.
     */
    static final int MAX_KEY_LENGTH = 23;
    /**
     * Holds values that were loaded and values put by callers; save writes each one shouldStore
     * accepts, so entries here are pending writes as well as a read cache.
     */
    public final Map cache = new ConcurrentHashMap();
    private RandomAccessFile raf;
    boolean opened;
    ChunkIndex index;


    public RegionFile(File file) throws IOException {
        this.file = file;
        if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
        // The file is created if it doesn't exist, so readIndex finds an empty file on first use.
        ensureOpen();
        readIndex();
    }

    @Deprecated
    public Map getCache() {
        return cache;
    }

    public Object getCached(String key) {
        return cache.get(key);
    }

    public Object removeCached(String key) {
        return cache.remove(key);
    }

    public String getPath() {return file.getAbsolutePath();}

    private void ensureOpen() throws FileNotFoundException {
        if (!isOpen()) {
            raf = new RandomAccessFile(file, "rw");
            opened = true;
        }
    }

    private boolean isOpen() {
        try {
            if (raf == null) return false;
            // After close2 the descriptor is no longer valid, so ensureOpen reopens the file on
            // the next read or save.
            return raf.getFD().valid();
        } catch (IOException e) {
            return false;
        }
    }

    public void close2() throws IOException {
        raf.close();
    }

    public void readIndex() throws IOException {
        index = new ChunkIndex();
        // A new, empty index replaces the old one first, so an empty or short file leaves no
        // entries and a data offset of 0.
        if (!opened) return;
        ensureOpen();

        if (raf.length() < HEADER_SIZE) return;
        raf.seek(0);
        byte[] header = new byte[HEADER_SIZE];
        raf.read(header);
        if (!(Arrays.equals(MAGIC, header))) {
            throw new IOException("Region header not found! " + getPath());
        }

        int dataOffset = RegionIo.readInt(raf);
        if (dataOffset < 0 || dataOffset > MAX_HEADER_SIZE) {
            throw new IOException("Invalid CData header size! '" + dataOffset + "'. " + getPath());
        }
        index.setDataOffset(dataOffset);
        // Entries continue until the data area starts, because the stored offset equals the end of
        // the index.
        while (raf.getFilePointer() < dataOffset) {
            String key = RegionIo.readBoundedString(raf, MAX_KEY_LENGTH);
            ChunkLocation chunkLocation = new ChunkLocation(RegionIo.readInt(raf), RegionIo.readInt(raf));
            index.addEntry(key, chunkLocation);
        }
    }

    public Object getOrLoad(String key, ValueLoader loader) {
        Object object = null;
        try {
            // A truncated chunk becomes an EOFException, which leaves object null so the loader
            // supplies the value; any other failure propagates.
            object = loadChunk(key);
        } catch (Exception e) {
            // loadChunk throws checked exceptions sneakily; only a truncated chunk is tolerated here
            if (!(e instanceof EOFException)) throw e;
        }

        if (object == null) {
            object = loader.call(key);
            // Caching the loaded value means the next save writes it if shouldStore accepts it.
            cache.put(key, object);
        }

        return object;
    }

    @SneakyThrows
    public Object loadChunk(String key) {
        if (!opened) {
            return null;
        }
        ensureOpen();

        if (raf.length() < HEADER_SIZE) {
            return null;
        }

        ChunkLocation chunkLocation = index.getEntry(key);
        if (chunkLocation == null) {
            return null;
        }

        // The stream can be shorter than the recorded length when the file ends early; it is empty
        // only if nothing could be read.
        FastBytesOutStream stream = RegionIo.readChunkBytes(raf, index, chunkLocation);
        if (stream.size() > 0) {
            try {
                Object obj = deserialize(stream.toInputStream(), chunkLocation.length);
                cache.put(key, obj);
                return obj;
            } catch (EOFException e1) {
                Log.error("Error reading chunk serialized entry '" + key + "'" + getPath(), e1);
                // Rethrown as EOFException so getOrLoad falls back to its loader instead of
                // failing.
                throw new EOFException("Chunk stream somehow goes outside the file size.");
            } catch (Throwable e) {
                Log.error("Error reading chunk serialized entry '" + key + "'" + getPath(), e);
                throw e;
            }
        }
        return null;
    }

    protected abstract Object deserialize(InputStream stream, int length) throws IOException;

    protected abstract OutputStream serialize(FastBytesOutStream stream, Object v) throws IOException;

    protected abstract boolean shouldStore(Object obj);

    public void save(boolean close, boolean clearCacheAfterSave) throws IOException {
        ensureOpen();

        FastBytesOutStream fasterOutDataStream;
        try {
            // The old index is kept only to locate the old chunk bytes, while the new one is
            // filled as entries are written.
            ChunkIndex oldIndex = index;
            index = new ChunkIndex();
            IndexWriter indexWriter = index.createWriter();

            // Data ByteArrayOutputStream saves the data temporarily before writing to the file
            fasterOutDataStream = new FastBytesOutStream();
            // This must run before setLength and the writes below, since it reads old chunk bytes
            // from the file being replaced.
            copyUnchangedChunks(oldIndex, indexWriter, fasterOutDataStream);

            try {
                for (Iterator<Map.Entry<String, Object>> iterator = cache.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // A cached value that shouldStore rejects is written nowhere, and
                    // copyUnchangedChunks also skipped its key, so the entry disappears from the
                    // file.
                    if (!shouldStore(value)) {
                        if (clearCacheAfterSave) iterator.remove();
                        continue;
                    }
                    writeChunk(key, value, indexWriter, fasterOutDataStream);
                    if (clearCacheAfterSave) iterator.remove();
                }
            } catch (Throwable e) {
                // A failure partway is only logged; the entries written so far still reach the
                // file.
                Log.error("Failed to write chunks to file " + getPath(), e);
            }
            indexWriter.finish();

            // Setting the exact length cuts off any bytes left over from a longer earlier version
            // of the file.
            raf.setLength(indexWriter.size() + fasterOutDataStream.size());
            raf.seek(0);
            // The header goes first and the data right after it, matching the data offset that
            // finish recorded.
            indexWriter.writeToOther(raf);
            fasterOutDataStream.writeToOther(raf);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (close) {
            close2();
        }
    }

    @SneakyThrows
    private void copyUnchangedChunks(ChunkIndex oldIndex, IndexWriter newIndexWriter, FastBytesOutStream fasterOutDataStream) {
        if (raf.length() < HEADER_SIZE) return;
        for (Map.Entry<String, ChunkLocation> entry : oldIndex.entries.entrySet()) {
            String key = entry.getKey();
            ChunkLocation loc = entry.getValue();
            // Keys present in cache are skipped here because their current value is written by
            // writeChunk.
            if (cache.containsKey(key)) {
                continue;
            }
            FastBytesOutStream readStream = RegionIo.readChunkBytes(raf, oldIndex, loc);
            if (readStream.size() > 0) {
                try {
                    // Offsets count from the start of the data area, e.g. chunks of 100 and 50
                    // bytes get offsets 0 and 100.
                    int thisOffset = fasterOutDataStream.size();
                    readStream.writeToOther(fasterOutDataStream);
                    newIndexWriter.writeEntry(key, thisOffset, readStream.size());
                } catch (IOException e) {
                    Log.warn("Failed to save chunk to file " + key + " -> " + getPath());
                    e.printStackTrace();
                }
            }
        }
    }


    @SneakyThrows
    private void writeChunk(String key, Object value, IndexWriter newIndexWriter, ByteArrayOutputStream fasterOutDataStream) {
        FastBytesOutStream stream = new FastBytesOutStream();
        OutputStream out = serialize(stream, value);
        // serialize may return a wrapping stream; closing it flushes everything into stream before
        // its size is taken.
        out.close();

        int thisOffset = fasterOutDataStream.size();
        stream.writeToOther(fasterOutDataStream);

        newIndexWriter.writeEntry(key, thisOffset, stream.size());
    }

    public void closeSafely() {
        if (raf != null) {
            try {
                // Errors are logged instead of thrown, so callers can close during shutdown
                // without handling them.
                this.close2();
            } catch (Throwable e) {
                Log.error("Error closing region file I/O " + getPath(), e);
            }
        }
    }
}
