package ia.recipes;

/**
 * The slot an attribute modifier applies to, by its config and NBT name ("head", "mainhand"...).
 */
public enum AttributeSlot {
    HEAD("head", 4), CHEST("chest", 3), LEGS("legs", 2), FEET("feet", 1), MAINHAND("mainhand", 5), OFFHAND("offhand", 6);

    public final String name;
    private final int legacyUuid;

    AttributeSlot(String name, int legacyUuid) {
        this.name = name;
        this.legacyUuid = legacyUuid;
    }

    /** Both UUID halves of the single pre-1.16 modifier of this slot. */
    public int getLegacyUuid() {
        return legacyUuid;
    }

    /** Null when the name is null or no slot's. */
    public static AttributeSlot fromName(String name) {
        for (AttributeSlot slot : values())
            if (slot.name.equals(name)) return slot;
        return null;
    }
}
