/*
 * Namespaced id with an int colour; lookup forwards namespace and id to BiomeDatapacks.getApi().
 */
package ia.recipes;

public class LiquidItem extends NamespacedId {
    int color;

    public LiquidItem(String namespace, String id, int color)
    {
        super(namespace, id);

        this.color = color;
    }

    public int getColor()
    {
        return color;
    }

    @Deprecated
    public Object lookup() {
        return BiomeDatapacks.getApi().lookup(namespace, id);
    }

}
