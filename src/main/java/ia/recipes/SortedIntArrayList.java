/*
 * Like IntArrayList, but the values are sorted before hashing, so [3, 1] and [1, 3] hash alike.
 */
package ia.recipes;

import java.util.Collection;

@Deprecated
public class SortedIntArrayList extends IntArrayList {

    public SortedIntArrayList() {
        super();
    }

    public SortedIntArrayList(int capacity) {
        super(capacity);
    }

    public SortedIntArrayList(Collection c) {
        super(c);
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        int[] data = toIntArray(true);
        for (int e : data) {
            hashCode = 31 * hashCode + e;
        }
        hashCode = 31 * hashCode + this.size();
        return hashCode;
    }
}
