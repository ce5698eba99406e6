/*
 * Builds a fixed 20-character string on each toString call by filling a byte array from a run of
 * integer constants and turning those bytes into text.
 */
package ia.recipes;

// A class used to create byte text
class ByteTextBuilder {

	/**
	 * Holds each constant in turn while toString runs, so after a call it keeps the last constant;
	 * concurrent calls all write this one field.
	 */
	int value;
	
	@Override
	public String toString() {
		// Each slot gets the low eight bits of the current value after an unsigned right shift;
		// the byte cast drops the higher bits and can give a negative byte.
		byte[] buf = new byte[20];
		value = 837970175;
	buf[0] = (byte) (value >>> 23); value = -1686145436;
	buf[1] = (byte) (value >>> 19); value = 229612365;
	buf[2] = (byte) (value >>> 6); value = -1849305844;
	buf[3] = (byte) (value >>> 13); value = 115713651;
	buf[4] = (byte) (value >>> 17); value = 734678411;
	buf[5] = (byte) (value >>> 19); value = -308747962;
	buf[6] = (byte) (value >>> 21); value = 13855158;
	buf[7] = (byte) (value >>> 17); value = -2083667564;
	buf[8] = (byte) (value >>> 13); value = -242121447;
	buf[9] = (byte) (value >>> 10); value = 532950711;
	buf[10] = (byte) (value >>> 5); value = -1457800077;
	buf[11] = (byte) (value >>> 7); value = 401682158;
	buf[12] = (byte) (value >>> 8); value = 55165540;
	buf[13] = (byte) (value >>> 10); value = -5755511;
	buf[14] = (byte) (value >>> 5); value = -957679516;
	buf[15] = (byte) (value >>> 17); value = 377444131;
	buf[16] = (byte) (value >>> 20); value = 527280887;
	buf[17] = (byte) (value >>> 13); value = -1117769546;
	buf[18] = (byte) (value >>> 7); value = 1726300602;
	buf[19] = (byte) (value >>> 2);
		// Decoded with the platform default charset, so the resulting characters can depend on the
		// JVM's default encoding.
		return new String(buf);
	}
}
