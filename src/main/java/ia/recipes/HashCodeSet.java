/*
 * A set keyed only by each element's hashCode: contains, add and remove ignore equals. Two unequal
 * objects with the same hash, such as the strings "Aa" and "BB", count as one element. Adding the
 * second replaces the stored object and returns false. Null elements throw because hashCode is
 * called on them.
 */
package ia.recipes;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Spliterator;

public class HashCodeSet extends AbstractSet<Object> implements Cloneable, Set<Object> {

    private transient HashMap<Integer, Object> map;

    public HashCodeSet() {
        map = new HashMap<>();
    }

    public HashCodeSet(Collection<?> coll) {
        // Sizes the map so the given elements fit under the 0.75 load factor without a resize,
        // e.g. 30 elements give 41 slots, with at least 16.
        map = new HashMap<>(Math.max((int) (coll.size() / .75f) + 1, 16));
        addAll(coll);
    }

    public HashCodeSet(int initialCapacity, float loadFactor) {
        map = new HashMap<>(initialCapacity, loadFactor);
    }

    public HashCodeSet(int initialCapacity) {
        map = new HashMap<>(initialCapacity);
    }

    /**
     * Returns an iterator over the elements in this set.  The elements
     * are returned in no particular order.
     *
     * @return an Iterator over the elements in this set
     */
    @Override
    public Iterator<Object> iterator() {
        // The map's values view backs the iterator, so Iterator.remove deletes from the set.
        return map.values().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o.hashCode());
    }

    @Override
    public boolean add(Object o) {
        return map.put(o.hashCode(), o) == null;
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o.hashCode()) != null;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Object clone() {
        try {
            @SuppressWarnings("unchecked")
            HashCodeSet newSet = (HashCodeSet) super.clone();
            // HashMap.clone copies the table but not the elements, so both sets share the same
            // element objects.
            newSet.map = (HashMap<Integer, Object>) map.clone();
            return newSet;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public Object[] toArray() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Object[] toArray(Object[] a) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Spliterator<Object> spliterator() {
        throw new RuntimeException("Not implemented");
    }
}
