/*
 * Mutable outcome of one matching run: a copy of the grid being filled, full crafts added,
 * ingredients matched in the last pass, and flags for a cancelled attempt or a kept selection.
 */
package ia.recipes;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

class RecipeCraftResult {
    public int craftCount;
    public int matchedCount;
    public ItemStack[] matrix;
    public boolean cancelled;
    public boolean keepSelection;

    public RecipeCraftResult(ItemStack[] matrix) {
        this.matrix = new ItemStack[matrix.length];
        // The array is new, but its ItemStack objects are shared with the source.
        System.arraycopy(matrix, 0, this.matrix, 0, matrix.length);
    }

    private RecipeCraftResult() {
    }

    public static RecipeCraftResult createCancelled() {
        RecipeCraftResult r = new RecipeCraftResult();
        r.cancelled = true;
        return r;
    }

    public void setMatrixTo(CraftingInventory cinv) {
        cinv.setMatrix(matrix);
    }

    public boolean canAddAt(int slot, int max) {
        if (slot >= matrix.length) return false;
        if (matrix[slot] != null) {
            return matrix[slot].getAmount() + 1 <= max;
        }
        return true;
    }

    public boolean hasMatrix() {
        return matrix != null;
    }
}
