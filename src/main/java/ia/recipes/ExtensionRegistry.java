/*
 * Contract for a keyed recipe store: it can be registered and unregistered, read or removed by
 * NamespacedKey, converted from a collection, pushed to a player and cache-flushed.
 */
package ia.recipes;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;

public interface ExtensionRegistry {

    void register();

    void unregister();

    LinkedList toLinkedList(Collection recipes);

    Object getByKey(NamespacedKey key);

    Object removeByKey(NamespacedKey key);

    void updateFor(Player player, List crafts);

    void flushCache();

    /**
     * Does nothing by default, so an implementer overrides it only if furnace updates matter to
     * it.
     */
    default void onFurnaceUpdate(Furnace block) {}
}
