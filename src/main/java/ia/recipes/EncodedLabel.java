/*
 * Holds a ValueHolder owner and produces a fixed 17-character byte string from toString, using the
 * state field as scratch space while it builds the bytes.
 */
package ia.recipes;

class EncodedLabel {
    /**
     * Overwritten before each byte is taken; after toString it holds the last constant assigned.
     */
    int state;
    final ValueHolder owner;

    EncodedLabel(ValueHolder owner) {
        this.owner = owner;
    }

    // Assembles the text one byte at a time from shifted constants.
    @Override
    public String toString() {
        // Each byte keeps only the low eight bits of a constant shifted right without sign
        // extension, so the result depends on nothing but the constants and shift counts.
        byte[] bytes = new byte[17];
        this.state = 1871482702;
        bytes[0] = (byte) (this.state >>> 24);
        this.state = -1873513941;
        bytes[1] = (byte) (this.state >>> 8);
        this.state = -319334892;
        bytes[2] = (byte) (this.state >>> 21);
        this.state = -1753468731;
        bytes[3] = (byte) (this.state >>> 23);
        this.state = -1424794007;
        bytes[4] = (byte) (this.state >>> 19);
        this.state = -582648003;
        bytes[5] = (byte) (this.state >>> 22);
        this.state = 900897982;
        bytes[6] = (byte) (this.state >>> 23);
        this.state = -518324723;
        bytes[7] = (byte) (this.state >>> 14);
        this.state = -1420951708;
        bytes[8] = (byte) (this.state >>> 19);
        this.state = -1320967984;
        bytes[9] = (byte) (this.state >>> 11);
        this.state = 1318154390;
        bytes[10] = (byte) (this.state >>> 11);
        this.state = 1862250151;
        bytes[11] = (byte) (this.state >>> 1);
        this.state = -130886468;
        bytes[12] = (byte) (this.state >>> 15);
        this.state = -1848911287;
        bytes[13] = (byte) (this.state >>> 18);
        this.state = 248346862;
        bytes[14] = (byte) (this.state >>> 21);
        this.state = -615734833;
        bytes[15] = (byte) (this.state >>> 13);
        this.state = -1960077898;
        bytes[16] = (byte) (this.state >>> 11);
        // Uses the platform default charset, so bytes outside ASCII could decode to different text
        // on different platforms.
        return new String(bytes);
    }
}
