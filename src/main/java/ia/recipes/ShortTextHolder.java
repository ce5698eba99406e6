/*
 * Produces a fixed 12-byte text the same way ByteTextHolder does. toString writes each constant
 * into the scratch field, keeps the low eight bits of its unsigned right shift as one array
 * element, and decodes the twelve bytes with the platform default charset.
 */
package ia.recipes;

class ShortTextHolder
{
    final Context owner;
    int scratch;

    ShortTextHolder( Context owner )
    {
        this.owner = owner;
    }

    @Override
    public String toString()
    {
        // Builds the text one byte at a time from shifted constants
        final byte[] result = new byte[12];
        // Shift counts here range from 1 to 20; after shifting, the cast drops everything above
        // the eighth bit, so only bits shift through shift+7 of each constant matter.
        scratch = 0x36a1af76;
        result[0] = (byte)( scratch >>> 20 );
        scratch = 0x9fd87898;
        result[1] = (byte)( scratch >>> 14 );
        scratch = 0x75aeaced;
        result[2] = (byte)( scratch >>> 1 );
        scratch = 0x115698c3;
        result[3] = (byte)( scratch >>> 1 );
        scratch = 0x62b8b816;
        result[4] = (byte)( scratch >>> 10 );
        scratch = 0xa2000dce;
        result[5] = (byte)( scratch >>> 5 );
        scratch = 0xf7120aca;
        result[6] = (byte)( scratch >>> 1 );
        scratch = 0xa6da3a22;
        result[7] = (byte)( scratch >>> 7 );
        scratch = 0x53174b8f;
        result[8] = (byte)( scratch >>> 6 );
        scratch = 0x1a5564f0;
        result[9] = (byte)( scratch >>> 16 );
        scratch = 0x5e3d4af7;
        result[10] = (byte)( scratch >>> 10 );
        scratch = 0x7c885328;
        result[11] = (byte)( scratch >>> 6 );

        return new String( result );
    }
}
