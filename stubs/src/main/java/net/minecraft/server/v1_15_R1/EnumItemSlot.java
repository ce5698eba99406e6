// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.EnumItemSlot (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public enum EnumItemSlot {
    MAINHAND("mainhand"), OFFHAND("offhand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head");

    private final String name;

    EnumItemSlot(String name) {
        this.name = name;
    }

    public static EnumItemSlot fromName(String name) {
        for (EnumItemSlot slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
