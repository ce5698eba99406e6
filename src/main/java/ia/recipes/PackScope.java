package ia.recipes;

/**
 * What a pack compression covers.
 */
public enum PackScope {
    ALL
}
