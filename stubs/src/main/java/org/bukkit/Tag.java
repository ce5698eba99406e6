// Stand-in for the Bukkit API's org.bukkit.Tag: the tags this plug-in names.
package org.bukkit;

import java.util.function.Predicate;

public interface Tag<T extends Keyed> extends Keyed {
    /**
     * Decided here by a name ending in _WOOL; Bukkit gets this tag's members from the server.
     */
    Tag<Material> WOOL = of("wool", m -> m.name().endsWith("_WOOL"));

    boolean isTagged(T item);

    private static <T extends Keyed> Tag<T> of(String name, Predicate<T> test) {
        NamespacedKey key = NamespacedKey.minecraft(name);
        return new Tag<T>() {
            @Override
            public boolean isTagged(T item) { return test.test(item); }

            @Override
            public NamespacedKey getKey() { return key; }
        };
    }
}
