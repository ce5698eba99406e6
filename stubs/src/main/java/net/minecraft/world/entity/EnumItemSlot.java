// Stand-in for Minecraft's net.minecraft.world.entity.EnumItemSlot (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

public enum EnumItemSlot {
    MAINHAND("mainhand"), OFFHAND("offhand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head");

    /** The slots under their Spigot field names; the constants keep Minecraft's names, which ProtocolLib converts by. */
    public static final EnumItemSlot a = MAINHAND, b = OFFHAND, c = FEET, d = LEGS, e = CHEST, f = HEAD;

    private final String name;
    EnumItemSlot(String name) { this.name = name; }

    /** The slot of that name ("mainhand", "head"...). */
    public static EnumItemSlot a(String name) {
        for (EnumItemSlot slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
    public static EnumItemSlot fromName(String name) { return a(name); }
}
