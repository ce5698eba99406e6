/*
 * Builds the template path and the model key from the lowercased material name, so DIAMOND_SWORD
 * gives templates/vanilla_items/diamond_sword.json and minecraft:item/diamond_sword.
 */
package ia.recipes;

import java.util.Map;

import org.bukkit.Material;

public class VanillaItemAsset extends VanillaAssetBase {
    private final String modelKey;

    public VanillaItemAsset(Material material) {
        super("templates/vanilla_items/" + material.toString().toLowerCase() + ".json");
        this.modelKey = "minecraft:item/" + material.toString().toLowerCase();
    }

    public String getFirstModelKey() {
        if (hasError()) return null;

        // Returns the first key of the top-level object, or null when loading failed.
        return (String) ((Map.Entry) getJsonObject().entrySet().stream().findFirst().get()).getKey();
    }

    public String getModelKey() {
        return this.modelKey;
    }
}
