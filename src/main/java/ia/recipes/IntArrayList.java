/*
 * An untyped list meant to hold Integer values, whose hash depends on the values in list order
 * plus the size.
 */
package ia.recipes;

import it.unimi.dsi.fastutil.ints.IntArrays;

import java.util.ArrayList;
import java.util.Collection;

@Deprecated
public class IntArrayList extends ArrayList {
    public IntArrayList() {
        super();
    }

    public IntArrayList(int capacity) {
        super(capacity);
    }

    public IntArrayList(Collection c) {
        super(c);
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        for (int e : toIntArray(false)) {
            hashCode = 31 * hashCode + e;
        }
        hashCode = 31 * hashCode + this.size();
        return hashCode;
    }

    public int[] toIntArray(boolean orderedValues){
        // Every element must be an Integer or null; null becomes 0, and with orderedValues the
        // copy is sorted ascending.
        Integer[] vals = (Integer[]) this.toArray(new Integer[0]);
        int[] r = new int[vals.length];
        for(int i = 0; i < vals.length; i++) r[i] = (vals[i] == null)?0:vals[i];
        if(orderedValues) IntArrays.quickSort(r);
        return r;
    }
}
