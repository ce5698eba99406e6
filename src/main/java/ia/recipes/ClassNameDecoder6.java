/*
 * Returns the sixteen-character class name used by ByteArrayClassLoader6. The name is built from
 * constants the same way each time, with an unsigned right shift and a byte cast for each
 * character, and it needs no input.
 */
package ia.recipes;

class ClassNameDecoder6 {
    final ByteArrayClassLoader6 owner;
    int state;

    ClassNameDecoder6(ByteArrayClassLoader6 owner) {
        this.owner = owner;
    }

    public Object decode() {
        byte[] chars = new byte[16];
        // These constants and shifts are identical to those of the other sixteen-byte decoders.
        state = -387103469;
        chars[0] = (byte) (state >>> 13);
        state = 137638137;
        chars[1] = (byte) (state >>> 7);
        state = 601734603;
        chars[2] = (byte) (state >>> 14);
        state = 1631087612;
        chars[3] = (byte) (state >>> 24);
        state = -345649438;
        chars[4] = (byte) (state >>> 13);
        state = -1684338255;
        chars[5] = (byte) (state >>> 14);
        state = -1899709052;
        chars[6] = (byte) (state >>> 2);
        state = -1683060507;
        chars[7] = (byte) (state >>> 22);
        state = 1541200370;
        chars[8] = (byte) (state >>> 6);
        state = -2005816975;
        chars[9] = (byte) (state >>> 3);
        state = 149240361;
        chars[10] = (byte) (state >>> 12);
        state = 1952654190;
        chars[11] = (byte) (state >>> 24);
        state = 1404654660;
        chars[12] = (byte) (state >>> 15);
        state = 1580733863;
        chars[13] = (byte) (state >>> 2);
        state = 297511198;
        chars[14] = (byte) (state >>> 18);
        state = 1728435732;
        chars[15] = (byte) (state >>> 24);
        // The bytes are decoded with the platform's default charset.
        return new String(chars);
    }
}
