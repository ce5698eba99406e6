// Stand-in for LoneLibs' dev.lone.LoneLibs.data.WeakList: a thread-safe collection that does not keep its elements alive (no duplicates).
package dev.lone.LoneLibs.data;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakList<T> {
    private final Set<T> items = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static <T> WeakList<T> create(Class<T> type) {
        return new WeakList<>();
    }

    public void add(T item) {
        items.add(item);
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }
}
