package ia.recipes;

/**
 * Looks up enum constants by their exact name without throwing on an unknown one.
 */
public final class EnumLookup {

    /** The constant of cls named name, or def when name is null or names none. */
    public static <T extends Enum<T>> T find(String name, Class<T> cls, T def) {
        if (name != null) {
            try {
                return Enum.valueOf(cls, name);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return def;
    }

    /** The constant of cls named name, or null. */
    public static <T extends Enum<T>> T find(String name, Class<T> cls) {
        return find(name, cls, null);
    }

    /** Whether cls has a constant named name. */
    public static <T extends Enum<T>> boolean exists(String name, Class<T> cls) {
        return find(name, cls) != null;
    }
}
