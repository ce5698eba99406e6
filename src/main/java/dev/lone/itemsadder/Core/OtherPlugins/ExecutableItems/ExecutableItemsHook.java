package dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems;

/**
 * ExecutableItems integration. Its API is not on this build's class path.
 */
public class ExecutableItemsHook {
    /** The ExecutableItem of the id; throws NullPointerException if there is none, as the caller expects. */
    public static Object getExecutableItem(String id) {
        throw new NullPointerException("No ExecutableItem " + id);
    }
}
