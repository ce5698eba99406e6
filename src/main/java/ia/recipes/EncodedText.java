/*
 * Holds a ValueHolder reference and produces its string form by taking eleven bytes, each from a
 * shifted integer constant truncated to a byte, then decoding them with the platform default
 * charset.
 */
package ia.recipes;

class EncodedText {
    final ValueHolder owner;
    /**
     * Used only as a temporary inside toString; its value before a call never affects the result.
     */
    int scratch;

    EncodedText(ValueHolder holder)
    {
        this.owner = holder;
    }

    @Override
    public String toString()
    {
        byte[] _bytes = new byte[11];
        scratch = 529960059;
        _bytes[0] = (byte)(scratch >>> 12);
        scratch = 1179889890;
        _bytes[1] = (byte)(scratch >>> 7);
        scratch = 1414766029;
        _bytes[2] = (byte)(scratch >>> 2);
        scratch = -1643527516;
        _bytes[3] = (byte)(scratch >>> 13);
        scratch = -249988104;
        _bytes[4] = (byte)(scratch >>> 14);
        scratch = 1162807556;
        _bytes[5] = (byte)(scratch >>> 13);
        scratch = -990833755;
        _bytes[6] = (byte)(scratch >>> 3);
        scratch = 1225992801;
        _bytes[7] = (byte)(scratch >>> 14);
        scratch = 1291212441;
        _bytes[8] = (byte)(scratch >>> 4);
        scratch = 1188695260;
        _bytes[9] = (byte)(scratch >>> 1);
        scratch = -646224514;
        _bytes[10] = (byte)(scratch >>> 8);
        return new String(_bytes);
    }
}
