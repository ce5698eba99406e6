/*
 * Builds a 31-byte array from constants and turns it into an object by constructing a class found
 * by name. decode() must run first. It fills the array and then calls instantiate(), which asks
 * ClassNameDecoder31 for the class name, loads that class, and calls its public single byte[]
 * constructor. Any problem in that chain returns null to the caller instead of an exception, so
 * callers have to check for null.
 */
package ia.recipes;

class ByteArrayClassLoader31 {
    final RuntimeContext owner;
    int state;

    ByteArrayClassLoader31(RuntimeContext owner) {
        this.owner = owner;
    }

    public Object decode() {
        byte[] bytes = new byte[31];
        // state is overwritten before every byte, so only the last constant remains in it after
        // the call. Each byte keeps just the low eight bits of the shifted value, and a cast byte
        // may be negative.
        state = 1557482475;
        bytes[0] = (byte) (state >>> 22);
        state = 487017010;
        bytes[1] = (byte) (state >>> 22);
        state = 928765869;
        bytes[2] = (byte) (state >>> 14);
        state = -506907982;
        bytes[3] = (byte) (state >>> 18);
        state = 1637993511;
        bytes[4] = (byte) (state >>> 24);
        state = -1638478098;
        bytes[5] = (byte) (state >>> 9);
        state = 1509495598;
        bytes[6] = (byte) (state >>> 3);
        state = 1332949087;
        bytes[7] = (byte) (state >>> 1);
        state = -1868984491;
        bytes[8] = (byte) (state >>> 10);
        state = -623016430;
        bytes[9] = (byte) (state >>> 10);
        state = -708431361;
        bytes[10] = (byte) (state >>> 7);
        state = -1072889424;
        bytes[11] = (byte) (state >>> 13);
        state = -40573294;
        bytes[12] = (byte) (state >>> 18);
        state = -1210294529;
        bytes[13] = (byte) (state >>> 9);
        state = -1153776507;
        bytes[14] = (byte) (state >>> 23);
        state = 2093090935;
        bytes[15] = (byte) (state >>> 17);
        state = -1993939652;
        bytes[16] = (byte) (state >>> 9);
        state = -315129608;
        bytes[17] = (byte) (state >>> 21);
        state = 469553417;
        bytes[18] = (byte) (state >>> 22);
        state = -1670946838;
        bytes[19] = (byte) (state >>> 12);
        state = 778417894;
        bytes[20] = (byte) (state >>> 1);
        state = 964630438;
        bytes[21] = (byte) (state >>> 19);
        state = 2137446593;
        bytes[22] = (byte) (state >>> 6);
        state = 1984271892;
        bytes[23] = (byte) (state >>> 4);
        state = -1311181145;
        bytes[24] = (byte) (state >>> 14);
        state = 1260006292;
        bytes[25] = (byte) (state >>> 14);
        state = 515042021;
        bytes[26] = (byte) (state >>> 15);
        state = 331727905;
        bytes[27] = (byte) (state >>> 13);
        state = 367434683;
        bytes[28] = (byte) (state >>> 6);
        state = 1050193587;
        bytes[29] = (byte) (state >>> 14);
        state = -432582734;
        bytes[30] = (byte) (state >>> 12);
        return instantiate((byte[]) bytes);
    }

    Object instantiate(byte[] bytes) {
        try {
            // Class.forName resolves the decoded name with the caller's class loader and runs the
            // class's static initialisation if it has not run yet.
            Class<?> cls = Class.forName((String) new ClassNameDecoder31(this).decode());
            // getConstructor finds only public constructors, so a non-public byte[] constructor
            // fails here.
            Object obj   = cls.getConstructor(byte[].class).newInstance(new Object[] {bytes});
            
            return (obj);
        }
        catch (java.lang.Throwable t) {
            // Every Throwable, errors included, ends up as the same null result.
            return (null);
        }
    }
}
