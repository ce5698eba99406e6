// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Item (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class Item {
    /** The translation key; needs the item registry of a live server. */
    public String getName() {
        return null;
    }
}
