// Stand-in for LoneLibs' dev.lone.LoneLibs.ListUtil: helpers for lazily created lists.
package dev.lone.LoneLibs;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    /** False for a null list. */
    public static <T> boolean has(List<T> list, T value) {
        return list != null && list.contains(value);
    }

    /** Adds to the list, creating it when null; returns the list that holds the value. */
    public static <T> List<T> add(List<T> list, T value) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        return list;
    }

    /** An empty list sized for as many elements as there are true flags. */
    public static <T> List<T> allocListByTrueBools(boolean[] flags) {
        int n = 0;
        for (boolean f : flags) {
            if (f) {
                n++;
            }
        }
        return new ArrayList<>(n);
    }
}
