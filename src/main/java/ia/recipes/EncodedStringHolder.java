/*
 * Builds a 10-character string from the top bits of hard-coded ints, each one shifted right by its
 * own amount. Each call to toString overwrites the value field, so the field holds only the last
 * constant once a call finishes.
 */
package ia.recipes;

class EncodedStringHolder {
    int value;

    @Override
    public String toString() {
        byte[] bytes = new byte[10];
        value = 1831312202;
        bytes[0] = (byte) (value >>> 24);
        value = 1395445431;
        bytes[1] = (byte) (value >>> 19);
        value = -1690066039;
        bytes[2] = (byte) (value >>> 11);
        value = 341458873;
        bytes[3] = (byte) (value >>> 14);
        value = 156121057;
        bytes[4] = (byte) (value >>> 7);
        value = 1319313769;
        bytes[5] = (byte) (value >>> 11);
        value = 73574876;
        bytes[6] = (byte) (value >>> 5);
        value = -814344700;
        bytes[7] = (byte) (value >>> 12);
        value = 1556757354;
        bytes[8] = (byte) (value >>> 3);
        value = -323948345;
        bytes[9] = (byte) (value >>> 21);
        return new String(bytes);
    }
}
