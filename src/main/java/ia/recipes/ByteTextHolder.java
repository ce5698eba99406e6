/*
 * Produces a fixed 50-byte text on demand. toString fills a fresh byte array one element at a
 * time: it loads an int constant into the scratch field, shifts it right without sign extension,
 * and keeps the low eight bits. It then decodes the array with the platform default charset. The
 * result depends on no input, so every call yields an equal string.
 */
package ia.recipes;

class ByteTextHolder
{
    /**
     * Context given at construction; final, so it cannot be reassigned for the holder's lifetime.
     */
    final Context owner;
    /**
     * Working slot that toString overwrites once per byte, so after a call it holds the last
     * constant loaded.
     */
    int scratch;

    /**
     * Stores the given context and does nothing else; the text is built only when toString runs.
     */
    ByteTextHolder( Context owner )
    {
        this.owner = owner;
    }

    /**
     * Returns a new String on each call, built from the same constants every time.
     */
    @Override
    public String toString()
    {
        // Builds the text one byte at a time from shifted constants
        final byte[] result = new byte[50];
        // Each pair of lines works the same way. The >>> operator fills with zeros from the left
        // regardless of sign, so negative constants like this one shift without sign bits leaking
        // in. The (byte) cast then keeps only the lowest eight bits, so a shift of 24 keeps the
        // int's top byte and a shift of 2 keeps bits 2 through 9.
        scratch = 0xce01a13c;
        result[0] = (byte)( scratch >>> 10 );
        scratch = 0xba67b539;
        result[1] = (byte)( scratch >>> 23 );
        scratch = 0x741da3dc;
        result[2] = (byte)( scratch >>> 24 );
        scratch = 0x48ebadc0;
        result[3] = (byte)( scratch >>> 2 );
        scratch = 0x58cb23a6;
        result[4] = (byte)( scratch >>> 4 );
        scratch = 0x54c32fea;
        result[5] = (byte)( scratch >>> 8 );
        scratch = 0xef4be97c;
        result[6] = (byte)( scratch >>> 14 );
        scratch = 0x0f378bb9;
        result[7] = (byte)( scratch >>> 3 );
        scratch = 0x12ee6941;
        result[8] = (byte)( scratch >>> 17 );
        scratch = 0x53bb77d3;
        result[9] = (byte)( scratch >>> 8 );
        scratch = 0x0a2e370b;
        result[10] = (byte)( scratch >>> 16 );
        scratch = 0xdd86cda8;
        result[11] = (byte)( scratch >>> 5 );
        scratch = 0x898a61d6;
        result[12] = (byte)( scratch >>> 8 );
        scratch = 0x5741ba40;
        result[13] = (byte)( scratch >>> 20 );
        scratch = 0x129d3afb;
        result[14] = (byte)( scratch >>> 14 );
        scratch = 0x06aca78f;
        result[15] = (byte)( scratch >>> 13 );
        scratch = 0x1dbe96a0;
        result[16] = (byte)( scratch >>> 18 );
        scratch = 0xd591f40c;
        result[17] = (byte)( scratch >>> 18 );
        scratch = 0x6523c372;
        result[18] = (byte)( scratch >>> 24 );
        scratch = 0x48a769c4;
        result[19] = (byte)( scratch >>> 12 );
        scratch = 0x9701a691;
        result[20] = (byte)( scratch >>> 23 );
        scratch = 0xf336972a;
        result[21] = (byte)( scratch >>> 12 );
        scratch = 0x5e43a0cc;
        result[22] = (byte)( scratch >>> 11 );
        scratch = 0x3179b473;
        result[23] = (byte)( scratch >>> 19 );
        scratch = 0x0e69b60e;
        result[24] = (byte)( scratch >>> 21 );
        scratch = 0xd5c23a20;
        result[25] = (byte)( scratch >>> 18 );
        scratch = 0x3d1da417;
        result[26] = (byte)( scratch >>> 10 );
        scratch = 0x59fe9cdb;
        result[27] = (byte)( scratch >>> 22 );
        scratch = 0x6ffaa86e;
        result[28] = (byte)( scratch >>> 24 );
        scratch = 0x16c7c3a7;
        result[29] = (byte)( scratch >>> 3 );
        scratch = 0x7c1785f5;
        result[30] = (byte)( scratch >>> 5 );
        scratch = 0x8cd2d292;
        result[31] = (byte)( scratch >>> 9 );
        scratch = 0x9c19d37e;
        result[32] = (byte)( scratch >>> 10 );
        scratch = 0x00c6538c;
        result[33] = (byte)( scratch >>> 12 );
        scratch = 0x94adaf3e;
        result[34] = (byte)( scratch >>> 13 );
        scratch = 0xba2e7ffd;
        result[35] = (byte)( scratch >>> 13 );
        scratch = 0x061d8e00;
        result[36] = (byte)( scratch >>> 20 );
        scratch = 0x193efc72;
        result[37] = (byte)( scratch >>> 22 );
        scratch = 0xac9b073b;
        result[38] = (byte)( scratch >>> 21 );
        scratch = 0xd75b2b29;
        result[39] = (byte)( scratch >>> 3 );
        scratch = 0x48317397;
        result[40] = (byte)( scratch >>> 3 );
        scratch = 0xb7c2f70e;
        result[41] = (byte)( scratch >>> 12 );
        scratch = 0x11d59e6c;
        result[42] = (byte)( scratch >>> 18 );
        scratch = 0x34313a35;
        result[43] = (byte)( scratch >>> 7 );
        scratch = 0x3be3481c;
        result[44] = (byte)( scratch >>> 11 );
        scratch = 0x9d9205b2;
        result[45] = (byte)( scratch >>> 2 );
        scratch = 0x82e586e3;
        result[46] = (byte)( scratch >>> 20 );
        scratch = 0xf9b8dd35;
        result[47] = (byte)( scratch >>> 6 );
        scratch = 0x06bc747d;
        result[48] = (byte)( scratch >>> 15 );
        scratch = 0x65f43a22;
        // Index 49 is the last slot of the 50-byte array; adding a byte needs a larger array, or
        // the store throws ArrayIndexOutOfBoundsException.
        result[49] = (byte)( scratch >>> 7 );

        // All 50 bytes are decoded with the platform default charset, so values above 127 can
        // yield different characters on different platforms.
        return new String( result );
    }
}
