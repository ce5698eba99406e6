/*
 * Builds a four-byte array from constants and hands it to the public byte[] constructor of the
 * class named by ClassNameDecoder4. Any failure returns null.
 */
package ia.recipes;

class ByteArrayClassLoader4 {
    final RuntimeContext owner;
    int state;

    ByteArrayClassLoader4(RuntimeContext owner) {
        this.owner = owner;
    }

    public Object decode() {
        byte[] bytes = new byte[4];
        // Each byte is the constant shifted right without sign extension and cast to byte, which
        // keeps its low eight bits.
        state = -1422510068;
        bytes[0] = (byte) (state >>> 15);
        state = 784021080;
        bytes[1] = (byte) (state >>> 4);
        state = 1368965851;
        bytes[2] = (byte) (state >>> 9);
        state = 1768544990;
        bytes[3] = (byte) (state >>> 6);
        return instantiate((byte[]) bytes);
    }

    Object instantiate(byte[] bytes) {
        try {
            // The class name is rebuilt on every call, because the decoder is created anew each
            // time.
            Class<?> cls = Class.forName((String) new ClassNameDecoder4(this).decode());
            Object obj   = cls.getConstructor(byte[].class).newInstance(new Object[] {bytes});
            
            return (obj);
        }
        catch (java.lang.Throwable t) {
            return (null);
        }
    }
}
