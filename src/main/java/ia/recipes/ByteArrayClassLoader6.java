/*
 * Builds a six-byte array from constants and passes it to the public byte[] constructor of the
 * class named by ClassNameDecoder6. A missing class, a missing constructor or a thrown exception
 * all give null.
 */
package ia.recipes;

class ByteArrayClassLoader6 {
    int state;

    public Object decode() {
        byte[] arr = new byte[6];
        // The unsigned shift followed by the byte cast keeps eight bits of each constant as one
        // array element.
        state = -631495494;
        arr[0] = (byte) (state >>> 2);
        state = -2087568612;
        arr[1] = (byte) (state >>> 3);
        state = 906564197;
        arr[2] = (byte) (state >>> 23);
        state = 1971767795;
        arr[3] = (byte) (state >>> 18);
        state = -946947601;
        arr[4] = (byte) (state >>> 7);
        state = 463140254;
        arr[5] = (byte) (state >>> 19);
        return instantiate((byte[]) arr);
    }

    Object instantiate(byte[] bytes) {
        try {
            Object obj   = Class.forName((String) new ClassNameDecoder6(this).decode()).getConstructor(new Class[] {byte[].class}).newInstance(new Object[] {bytes});
            
            return (obj);
        }
        catch (java.lang.Throwable t) {
            return (null);
        }
    }
}
