/*
 * Set-slot wrapper that reads and writes the slot at the third integer field and leaves the window
 * id at the first.
 */
package ia.recipes;

public class SetSlotPacketExtended extends SetSlotPacket {

	@Override
	public int getSlot() {
		return handle.getIntegers().read(2);

	}

	@Override
	public void setSlot(int value) {
		handle.getIntegers().write(2, value);
	}

}
