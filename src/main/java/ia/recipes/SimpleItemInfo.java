/*
 * Fixed-value implementation of CustomItemInfo built from a tier, model path, namespace and id; it
 * reports enabled and not hidden on every call.
 */
package ia.recipes;

public class SimpleItemInfo
implements CustomItemInfo {
    private final int tier;
    private final String modelPath;
    private final String namespace;
    private final String itemId;

    public SimpleItemInfo(int tier, String modelPath, String namespace, String itemId) {
        this.tier = tier;
        this.modelPath = modelPath;
        this.namespace = namespace;
        this.itemId = itemId;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getTier() {
        return this.tier;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * Both flags are ignored, and the stored model path comes back unchanged.
     */
    @Override
    public String resolveModelPath(boolean removeSubpathIfMain, boolean removePngExtension) {
        return this.modelPath;
    }

    @Override
    public String getModelPath() {
        return this.modelPath;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    @Override
    public String getId() {
        return this.itemId;
    }

    /**
     * Joined with a colon on each call, so namespace "pack" and id "sword" give "pack:sword"; a
     * null part appears as "null".
     */
    @Override
    public String getNamespacedID() {
        return this.namespace + ":" + this.itemId;
    }
}
