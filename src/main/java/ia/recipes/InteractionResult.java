/*
 * Holds an interaction's outcome as a final pair of ResultType2 and ItemStack.
 */
package ia.recipes;

import org.bukkit.inventory.ItemStack;

public class InteractionResult {


    public final ResultType2 type;
    public final ItemStack item;

    public InteractionResult (ResultType2 type, ItemStack item) {

        this.type = type;
        this.item = item;

    }
}
