/*
 * Encodes ints as 4 big-endian bytes and reads ints, length-prefixed strings and byte ranges from
 * a RandomAccessFile for the region format. readChunkBytes resolves a chunk's offset against the
 * index's data offset before reading.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class RegionIo {

    public static byte[] encodeInt(int value) {
        return intToBytes(value);
    }

    public static int decodeInt(byte[] bytes) {
        // Big-endian: {0, 0, 1, 44} decodes to 256 + 44 = 300.
        return ((bytes[3] & 0xFF)) |
                ((bytes[2] & 0xFF) << 8) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[0] & 0xFF) << 24);
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF)
        };
    }

    public static int readInt(RandomAccessFile raf) throws IOException {
        byte[] bytes = new byte[RegionFile.INT_SIZE];
        raf.read(bytes);
        return decodeInt(bytes);
    }

    /**
     * String bytes are decoded with the platform default charset, the same one used when
     * IndexWriter writes keys.
     */
    public static String readString(RandomAccessFile raf, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.read(bytes);
        return new String(bytes);
    }

    public static String readBoundedString(RandomAccessFile raf, long maxLen) throws IOException {
        int length = readInt(raf);
        // Lengths below 0 or above maxLen throw before any string bytes are read.
        if (length > maxLen || length < 0) {
            throw new IOException("String length is invalid! wtf? " + length);
        }
        return readString(raf, length);
    }

    @SneakyThrows
    public static FastBytesOutStream readRange(RandomAccessFile raf, int fileOffset, int offset, int length) {
        raf.seek(fileOffset + offset);
        // Reads through a buffer of at most 16 KiB, e.g. a 40000-byte chunk arrives as 16384,
        // 16384 and 7232 bytes; a short read at end of file stops the loop early.
        byte[] intermediate = new byte[Math.min(RegionFile.CHUNK_BUFFER_SIZE, length)];
        FastBytesOutStream stream = new FastBytesOutStream(intermediate.length);
        while (raf.getFilePointer() < fileOffset + offset + length) {
            int read = raf.read(intermediate, 0, Math.min(length - stream.size(), intermediate.length));
            if (read <= 0) break;
            stream.write(intermediate, 0, read);
        }
        return stream;
    }

    public static FastBytesOutStream readChunkBytes(RandomAccessFile fileIO, ChunkIndex index, ChunkLocation chunkLoc) {
        return readRange(fileIO, index.dataOffset, chunkLoc.offset, chunkLoc.length);
    }
}
