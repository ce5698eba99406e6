package ia.recipes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * One slot of a CraftSession: a copy of the player's stack that items are taken from.
 */
public class CraftSlot {
    final int index;
    public ItemStack stack;
    /** True once the whole stack has been taken. */
    public boolean consumed;

    CraftSlot(int index, ItemStack stack) {
        this.index = index;
        this.stack = stack.clone();
    }

    /**
     * Takes up to amount items and returns them as a new stack.
     */
    public ItemStack take(int amount) {
        ItemStack taken = stack.clone();
        taken.setAmount(Math.min(amount, stack.getAmount()));
        stack.setAmount(stack.getAmount() - taken.getAmount());
        consumed = stack.getAmount() <= 0;
        return taken;
    }

    public Material getMaterial() {
        return stack.getType();
    }
}
