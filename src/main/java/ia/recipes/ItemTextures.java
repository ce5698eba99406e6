/*
 * Holds an item's texture paths, tint color, glow flag, custom model data, sort order and UI
 * visibility under a namespace and id. The constructor turns each texture argument into an asset
 * path, and toNamespacedPath turns such a path back into a namespace:textures form.
 */
package ia.recipes;

import org.bukkit.Color;

public class ItemTextures
extends NamespacedId {
    public final ConfigFile pack;
    public Color color;
    public String texture;
    public String innerTexture;
    public String outerTexture;
    public String overlayTexture;
    public int sortOrder;
    public boolean glowing;
    public int customModelData;
    public boolean visibleInUi;

    public ItemTextures(ConfigFile cf, String namespace, String id, Color color, String texture, String innerTexture, String outerTexture, String overlayTexture, boolean glowing, int customModelData, boolean visibleInUi, int sortOrder) {
        super(namespace, id);
        this.pack = cf;
        this.color = color;
        this.texture = this.toTexturePath(texture);
        this.innerTexture = this.toTexturePath(innerTexture);
        this.outerTexture = this.toTexturePath(outerTexture);
        this.overlayTexture = this.toTexturePath(overlayTexture);
        this.glowing = glowing;
        this.customModelData = customModelData;
        this.visibleInUi = visibleInUi;
        this.sortOrder = sortOrder;
    }

    /**
     * Strips every ".png" and uses the item's namespace unless the path names one:
     * "pack:block/stone.png" becomes "assets/pack/textures/block/stone.png". A null path stays
     * null.
     */
    private String toTexturePath(String path) {
        if (path == null) {
            return null;
        }
        path = path.replace(".png", "");
        String namespace = this.namespace;
        if (path.contains(":")) {
            // Only the first two colon-separated parts are used; anything after a second colon is
            // dropped.
            String[] split = path.split(":");
            namespace = split[0];
            path = split[1];
        }
        return "assets/" + namespace + "/textures/" + path + ".png";
    }

    public String toNamespacedPath(String string) {
        if (string == null) {
            return null;
        }
        // For example "assets/pack/textures/block/stone.png" becomes
        // "pack:textures/block/stone.png", and the extension stays.
        return string.replace("assets/", "").replace("/textures", ":textures");
    }
}
