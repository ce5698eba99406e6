/*
 * Read-only view of an item's enabled flag, tier, hidden flag, model path and namespaced id;
 * SimpleItemInfo implements it.
 */
package ia.recipes;

@Deprecated
public interface CustomItemInfo {
    public boolean isEnabled();

    public int getTier();

    public boolean isHidden();

    public String resolveModelPath(boolean removeSubpathIfMain, boolean removePngExtension);

    public String getModelPath();

    public String getNamespace();

    public String getId();

    public String getNamespacedID();
}
