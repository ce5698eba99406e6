package ia.recipes;

import java.util.HashMap;

/**
 * The behaviours of one custom item by key ("furniture", "gun", "keep_on_death"...): a module or
 * a settings object, read by the listeners of that behaviour.
 */
public class ItemCallbacks {
    public final HashMap<String, Object> entries = new HashMap<>();

    ItemCallbacks(CustomItem item) {
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    /** The entry as the type the caller expects; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) entries.get(key);
    }

    /** Gives target the entries it has no own entry for. */
    public void copyTo(ItemManager registry, CustomItem target) {
        entries.forEach(target.callbacks.entries::putIfAbsent);
    }

    /** Second load pass: an entry that names another item ("namespace:id") becomes that item. */
    public void resolve(ItemManager registry) {
        entries.replaceAll((k, v) -> v instanceof String id && registry.getItem(id) != null ? registry.getItem(id) : v);
    }
}
