/*
 * Builds a two-byte array from constants and constructs the class named by ClassNameDecoder2 with
 * it through a byte[] constructor, returning null on any failure.
 */
package ia.recipes;

class ByteArrayClassLoader2 {
    int state;

    public Object decode() {
        byte[] chars = new byte[2];
        state = 1629629486;
        chars[0] = (byte) (state >>> 24);
        state = 120462621;
        chars[1] = (byte) (state >>> 6);
        return instantiate((byte[]) chars);
    }

    Object instantiate(byte[] name) {
        try {
            // The lookup needs a public constructor that takes exactly one byte[].
            Object cls = Class.forName((String) new ClassNameDecoder2(this).decode()).getConstructor(new Class[] {byte[].class}).newInstance(new Object[] {name});
            return (cls);
        }
        catch (java.lang.Throwable t) {
            return (null);
        }
    }
}
