/*
 * Pairs an outcome with an optional item as the return value of every ItemActionHandler method.
 * The factories build a failure or a success, and item stays null unless one is passed.
 */
package ia.recipes;

import org.bukkit.inventory.ItemStack;

public class ActionResult {
    public final ResultType result;
    public final ItemStack item;

    public ActionResult(ResultType result, ItemStack item) {
        this.result = result;
        this.item = item;
    }

    public static ActionResult fail() {
        return new ActionResult(ResultType.FAILED, null);
    }

    public static ActionResult failWith(ItemStack item) {
        return new ActionResult(ResultType.FAILED, item);
    }

    public static ActionResult success() {
        return new ActionResult(ResultType.SUCCESS, null);
    }

    public static ActionResult successWith(ItemStack item) {
        return new ActionResult(ResultType.SUCCESS, item);
    }
}
