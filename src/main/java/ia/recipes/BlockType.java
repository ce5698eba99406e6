/*
 * Lists the ways a custom block is represented; each constant carries the text toString returns
 * and the vanilla blockstate names it uses.
 */
package ia.recipes;

public enum BlockType {
	REAL("REAL", "brown_mushroom_block", "mushroom_stem", "red_mushroom_block"),
	REAL_NOTE("REAL_NOTE", "note_block"),
	REAL_TRANSPARENT("REAL_TRANSPARENT", "chorus_plant"),
	TILE("TILE"),
	REAL_WIRE("REAL_WIRE", "tripwire"),
	FIRE("FIRE", "fire");
	
	private final String text;
	private final String[] vanillaBlockstateNames;
	/**
	 * Varargs lets TILE list no names, giving an empty array rather than null.
	 */
	private BlockType(final String text, final String... vanillaBlockstateNames) {
		this.text = text;
		this.vanillaBlockstateNames = vanillaBlockstateNames;
	}
	
	@Override
	public String toString() {
		return this.text;
	}
	public String[] getVanillaBlockstateNames() {
		return this.vanillaBlockstateNames;
	}
}
