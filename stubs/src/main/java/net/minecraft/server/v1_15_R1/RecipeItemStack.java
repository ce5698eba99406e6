// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.RecipeItemStack (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class RecipeItemStack {
    public ItemStack[] choices = new ItemStack[0];

    /** Fills choices from the ingredient's entries; this stand-in holds them ready. */
    public void buildChoices() {
    }
}
