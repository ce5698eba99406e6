/*
 * Supplies a value for a key that RegionFile.getOrLoad couldn't read.
 */
package ia.recipes;

@FunctionalInterface
public interface ValueLoader {
    Object call(Object key);
}
