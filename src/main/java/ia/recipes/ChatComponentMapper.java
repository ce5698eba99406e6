/*
 * A one-method interface that maps one object to another, which makes it usable as a lambda.
 */
package ia.recipes;

@FunctionalInterface
public interface ChatComponentMapper {
    Object call(Object input);
}
