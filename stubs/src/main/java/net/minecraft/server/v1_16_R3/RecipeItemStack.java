// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.RecipeItemStack (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class RecipeItemStack {
    public ItemStack[] choices = new ItemStack[0];

    /** Fills choices from the ingredient's entries; this stand-in holds them ready. */
    public void buildChoices() {
    }
}
