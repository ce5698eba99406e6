/*
 * Builds a fixed ten-byte array from constants and passes it to the byte-array constructor of a
 * class found by name. decode() fills the array and then calls instantiate(), which gets the class
 * name from ClassNameDecoder10. Any failure returns null.
 */
package ia.recipes;

class ByteArrayClassLoader10 {
    final RuntimeContext owner;
    int state;

    ByteArrayClassLoader10(RuntimeContext owner) {
        this.owner = owner;
    }

    public Object decode() {
        byte[] arr = new byte[10];
        // Each byte is a constant shifted right without sign extension and then cast to byte,
        // which keeps only the lowest eight bits left after the shift.
        state = 226822810;
        arr[0] = (byte) (state >>> 1);
        state = -2010282492;
        arr[1] = (byte) (state >>> 10);
        state = -630336681;
        arr[2] = (byte) (state >>> 22);
        state = -1569825295;
        arr[3] = (byte) (state >>> 16);
        state = 1797112550;
        arr[4] = (byte) (state >>> 4);
        state = -1874671630;
        arr[5] = (byte) (state >>> 9);
        state = 711749029;
        arr[6] = (byte) (state >>> 16);
        state = 211706342;
        arr[7] = (byte) (state >>> 8);
        state = 1779525071;
        arr[8] = (byte) (state >>> 2);
        state = 1805346218;
        arr[9] = (byte) (state >>> 19);
        return instantiate((byte[]) arr);
    }

    Object instantiate(byte[] bytes) {
        try {
            Object obj   = Class.forName((String) new ClassNameDecoder10(this).decode()).getConstructor(new Class[] {byte[].class}).newInstance(new Object[] {bytes});
            
            return (obj);
        }
        catch (java.lang.Throwable t) {
            // Catching Throwable turns a missing class, a missing public byte[] constructor or an
            // exception from that constructor into the same null result.
            return (null);
        }
    }
}
