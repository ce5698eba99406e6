/*
 * Turns a fixed fourteen-byte sequence into a string when toString is called. Every call rebuilds
 * the bytes from constants with unsigned shifts and byte casts, and no earlier result is reused.
 */
package ia.recipes;

class LabelDecoder {
    int state;

    @Override
    public String toString() {
        byte[] chars = new byte[14];
        // Only the last constant assigned is left in state after the call.
        state = 1097094725;
        chars[0] = (byte) (state >>> 4);
        state = 1697619257;
        chars[1] = (byte) (state >>> 24);
        state = -1725013055;
        chars[2] = (byte) (state >>> 8);
        state = 875296458;
        chars[3] = (byte) (state >>> 4);
        state = -860682102;
        chars[4] = (byte) (state >>> 11);
        state = -1639502620;
        chars[5] = (byte) (state >>> 12);
        state = 241775858;
        chars[6] = (byte) (state >>> 16);
        state = 1861980950;
        chars[7] = (byte) (state >>> 24);
        state = -883163953;
        chars[8] = (byte) (state >>> 1);
        state = -1580788376;
        chars[9] = (byte) (state >>> 23);
        state = 1301993583;
        chars[10] = (byte) (state >>> 21);
        state = -89169489;
        chars[11] = (byte) (state >>> 8);
        state = -1279837954;
        chars[12] = (byte) (state >>> 12);
        state = 1187105854;
        chars[13] = (byte) (state >>> 10);
        // The string is decoded with the platform's default charset, so its characters depend on
        // that setting.
        return new String(chars);
    }
}
