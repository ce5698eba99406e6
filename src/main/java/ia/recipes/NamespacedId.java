/*
 * Holds an immutable namespace and id pair. getNamespacedID joins them with a colon, so namespace
 * "a" and id "b" give "a:b".
 */
package ia.recipes;

/**
 * Base of the objects known by a "namespace:id" pair.
 */
public class NamespacedId
{
    public final String namespace;
    public final String id;

    public NamespacedId(String namespace, String id)
    {
        this.namespace = namespace;
        this.id = id;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getId()
    {
        return id;
    }

    public String getNamespacedID()
    {
        return namespace + ":" + id;
    }
}
