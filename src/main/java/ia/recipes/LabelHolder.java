/*
 * Holds a ValueHolder reference and an int; its toString fills a 17-byte array from shifted
 * constants and turns it into a String.
 */
package ia.recipes;

class LabelHolder {

	/**
	 * Set once in the constructor; toString does not read it.
	 */
	final ValueHolder owner;

	/**
	 * toString writes every constant through this field, so after a toString call it holds the
	 * last one assigned.
	 */
	int value;

	LabelHolder(ValueHolder owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		// Each byte is the low 8 bits of an unsigned right shift of the constant just stored in
		// value; new String(bytes) decodes the array with the platform default charset.
		byte[] bytes = new byte[17];

		value = -180018978;
		bytes[0] = (byte)(value >>> 1);
		value = 64797476;
		bytes[1] = (byte)(value >>> 14);
		value = 2111753451;
		bytes[2] = (byte)(value >>> 5);
		value = -403076220;
		bytes[3] = (byte)(value >>> 6);
		value = -2057155536;
		bytes[4] = (byte)(value >>> 16);
		value = 1233082838;
		bytes[5] = (byte)(value >>> 2);
		value = 1835405892;
		bytes[6] = (byte)(value >>> 21);
		value = -1248689301;
		bytes[7] = (byte)(value >>> 23);
		value = 1733928605;
		bytes[8] = (byte)(value >>> 10);
		value = -449779566;
		bytes[9] = (byte)(value >>> 9);
		value = 519079388;
		bytes[10] = (byte)(value >>> 5);
		value = 1716553307;
		bytes[11] = (byte)(value >>> 14);
		value = -755468918;
		bytes[12] = (byte)(value >>> 8);
		value = 111070045;
		bytes[13] = (byte)(value >>> 3);
		value = -1381205916;
		bytes[14] = (byte)(value >>> 18);
		value = 694755538;
		bytes[15] = (byte)(value >>> 1);
		value = -1280929959;
		bytes[16] = (byte)(value >>> 19);

		return new String(bytes);
	}
}
