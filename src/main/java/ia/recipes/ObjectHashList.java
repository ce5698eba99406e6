/*
 * A list whose hash ignores element order: the elements are sorted before hashing, so they must be
 * mutually Comparable.
 */
package ia.recipes;

import it.unimi.dsi.fastutil.objects.ObjectArrays;

import java.util.ArrayList;
import java.util.Objects;

@Deprecated
public class ObjectHashList extends ArrayList {

    @Override
    public int hashCode() {
        Object[] data = toArray(new Object[0]);
        ObjectArrays.quickSort(data);
        int hashCode = 1;
        for (Object e : data) {
            hashCode = 31 * hashCode + (e == null ? 0 : e.hashCode());
        }
        // The list size is mixed in after the element hash.
        return Objects.hash(hashCode, this.size());
    }
}
