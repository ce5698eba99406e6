package ia.recipes;

class ByteStringConverter
{
    int value;

    @Override
    public String toString()
    {
        byte[] bytes = new byte[1];

        // The constant is shifted right by 14 with zero fill, and the cast keeps only the low 8
        // bits.
        this.value = -904355031;

        // Single character taken from bits 14..21 of the constant
        bytes[0] = (byte) (this.value >>> 14);

        // Decoded with the platform default charset.
        String result = new String(bytes);

        return result;
    }
}
