// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Item (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class Item {
    /** The translation key; needs the item registry of a live server. */
    public String getOrCreateDescriptionId() {
        return null;
    }
}
