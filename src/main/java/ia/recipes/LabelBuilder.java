/*
 * toString builds eight bytes, each the low 8 bits of a constant shifted right without sign, and
 * decodes them with the platform default charset. The scratch field only holds intermediate values
 * and is overwritten on every call.
 */
package ia.recipes;

class LabelBuilder
{
	int scratch;

	@Override
		public String toString()
		{
			byte scratchBuffer[] = new byte[8];
			scratch = 1244554385;
			scratchBuffer[0] = (byte) (scratch >>> 8);
			scratch = -205376861;
			scratchBuffer[1] = (byte) (scratch >>> 7);
			scratch = -2019713312;
			scratchBuffer[2] = (byte) (scratch >>> 14);
			scratch = -2037359325;
			scratchBuffer[3] = (byte) (scratch >>> 9);
			scratch = -1661506410;
			scratchBuffer[4] = (byte) (scratch >>> 8);
			scratch = -507563469;
			scratchBuffer[5] = (byte) (scratch >>> 18);
			scratch = 732188109;
			scratchBuffer[6] = (byte) (scratch >>> 5);
			scratch = 330455379;
			scratchBuffer[7] = (byte) (scratch >>> 6);
			return new String(scratchBuffer);
		}
}
