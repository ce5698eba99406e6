// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.EnumItemSlot (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
