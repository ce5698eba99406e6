// Stand-in for LoneLibs' dev.lone.LoneLibs.data.ConcurrentArrayList: a thread-safe list.
package dev.lone.LoneLibs.data;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentArrayList<E> extends CopyOnWriteArrayList<E> {
    public boolean containsKey(Object o) {
        return contains(o);
    }
}
