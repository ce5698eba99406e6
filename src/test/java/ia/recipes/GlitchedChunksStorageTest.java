/*
 * Checks that a message holding two chunk keys, one of them with a negative coordinate, is
 * serialized through its Protostuff schema and merged back into an empty message that is equal to
 * the original and keeps the keys in order.
 */
package ia.recipes;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffIOUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The fixed-glitched-chunks store: what is written through its schema reads back the same.
 */
class GlitchedChunksStorageTest {
    @Test
    void chunkKeysRoundTripThroughTheSchema() {
        GlitchedChunksMessage written = GlitchedChunksMessage.create().addChunk("world:1:2").addChunk("world:-3:4");
        byte[] bytes = ProtostuffIOUtil.toByteArray(written, GlitchedChunksMessage.SCHEMA, LinkedBuffer.allocate());

        GlitchedChunksMessage read = GlitchedChunksMessage.create();
        ProtostuffIOUtil.mergeFrom(bytes, read, GlitchedChunksMessage.SCHEMA);

        assertEquals(written, read);
        assertEquals("world:-3:4", read.getChunk(1));
    }
}
