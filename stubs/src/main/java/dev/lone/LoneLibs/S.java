// Stand-in for LoneLibs' dev.lone.LoneLibs.S: small collection helpers (the list sizing one lives in ListUtil).
package dev.lone.LoneLibs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class S {
    private S() {
    }

    /** An unmodifiable list of the items. */
    public static <T> List<T> finalList(T[] items) {
        return List.of(items);
    }

    /**
     * The value under key then subKey of a two-level map; missing levels are created, a missing
     * value is made by the factory (given subKey) and stored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object mapData(Map map, Object key, Object subKey, Function factory) {
        Map inner = (Map) map.computeIfAbsent(key, k -> new HashMap<>());
        return inner.computeIfAbsent(subKey, factory);
    }
}
