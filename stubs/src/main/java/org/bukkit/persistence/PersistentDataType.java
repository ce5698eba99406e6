// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataType: how a value is stored (primitive type P) and read back (complex type C).
package org.bukkit.persistence;

/**
 * Describes how a value is stored as primitive type P and read back as complex type C; each
 * constant here returns values unchanged.
 */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = of(Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = of(Integer.class);
    PersistentDataType<String, String> STRING = of(String.class);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    private static <T> PersistentDataType<T, T> of(Class<T> type) {
        return new PersistentDataType<>() {
            @Override
            public Class<T> getPrimitiveType() { return type; }

            @Override
            public Class<T> getComplexType() { return type; }

            @Override
            public T toPrimitive(T complex, PersistentDataAdapterContext context) { return complex; }

            @Override
            public T fromPrimitive(T primitive, PersistentDataAdapterContext context) { return primitive; }
        };
    }
}
