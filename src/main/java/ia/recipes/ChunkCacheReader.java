package ia.recipes;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.ProtostuffIOUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a message written in the protostuff format (ProtostuffOutput) into the given one.
 */
public final class ChunkCacheReader {
    public static void read(InputStream input, Message message) throws IOException {
        ProtostuffIOUtil.mergeFrom(input, message, message.cachedSchema());
    }
}
