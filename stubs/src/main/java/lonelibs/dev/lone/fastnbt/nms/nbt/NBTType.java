// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.nbt.NBTType: the element type a list is read as.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.List;
import java.util.Map;

public enum NBTType {
    String(String.class),
    Compound(Map.class);

    private final Class<?> javaType;

    NBTType(Class<?> javaType) {
        this.javaType = javaType;
    }

    /** An empty list holds any type. */
    boolean holds(List<?> list) {
        return list.isEmpty() || javaType.isInstance(list.get(0));
    }
}
