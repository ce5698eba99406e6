// Stand-in for LoneLibs' dev.lone.LoneLibs.data.WeakConcurrentCacheHashMap: a thread-safe int-keyed cache whose values the GC may drop.
package dev.lone.LoneLibs.data;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class WeakConcurrentCacheHashMap {
    private final ConcurrentHashMap<Integer, WeakReference<Object>> map = new ConcurrentHashMap<>();

    /** Null when absent or already collected. */
    public Object get(int key) {
        WeakReference<Object> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    public void put(int key, Object value) {
        map.put(key, new WeakReference<>(value));
    }

    public void deleteCompletely() {
        map.clear();
    }
}
