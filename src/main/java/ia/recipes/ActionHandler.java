/*
 * Callback run with the event, the matched custom item and its stack.
 */
package ia.recipes;

import org.bukkit.inventory.ItemStack;

@FunctionalInterface
public interface ActionHandler {
    void execute(Object event, CustomItem i, ItemStack stack);
}
