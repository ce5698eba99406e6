/*
 * Generates the model JSON files for one custom item, keyed by asset path. buildModels picks the
 * variant suffixes from the item's material (bow pull stages, shield blocking, crossbow states,
 * fishing rod cast, bundle filled, fire frames) and builds one model per suffix. buildModel
 * chooses the parent and texture keys according to whether the item is a block, armor, a player
 * head or a plain item. The vanilla model of the base material, loaded in the constructor,
 * supplies the default parent and the texture-key check. Each suffix is also appended to the
 * texture names.
 */
package ia.recipes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.bukkit.Material;

public class ItemModelGenerator {
    /**
     * Maps each suffix to its model and is never cleared, so a second buildModels call on the same
     * instance overwrites entries in the same map.
     */
    private final HashMap generatedModels = new HashMap<>();
    /**
     * With several textures, the texture at index i goes to faceNames[i]; for example, a
     * three-texture block fills down, east and north.
     */
    final String[] faceNames = {"down", "east", "north", "south", "up", "west"};
    /**
     * Each name is both the template file name under templates/fire and the model suffix that
     * follows a leading underscore.
     */
    final String[] fireFrameNames = {"fire_floor0", "fire_floor1", "fire_side_alt0", "fire_side_alt1", "fire_side0", "fire_side1", "fire_up_alt0", "fire_up_alt1", "fire_up0", "fire_up1"};
    final CustomItem item;
    final ResourcePackGenerator pathHelper;
    VanillaItemAsset vanillaModel;

    public ItemModelGenerator(CustomItem item, ResourcePackGenerator pathHelper) {
        this.item = item;
        this.pathHelper = pathHelper;
        vanillaModel = new VanillaItemAsset(item.getType());
    }

    public HashMap buildModels() {
        switch(this.item.getType()) {
            case BOW:
                // Builds four models, "" plus "_0", "_1" and "_2"; these are the bow pull suffixes
                // that MaterialOverrides assigns.
                for(int i = 0; i < 4; ++i) {
                    String suffix = "";
                    if (i == 1) {
                        suffix = "_0";
                    } else if (i == 2) {
                        suffix = "_1";
                    } else if (i == 3) {
                        suffix = "_2";
                    }

                    this.generatedModels.put(suffix, this.buildModel(suffix));
                }
                break;
            case SHIELD:
                for(int i = 0; i <= 1; ++i) {
                    String suffix = "";
                    if (i == 1) {
                        suffix = "_blocking";
                    }

                    this.generatedModels.put(suffix, this.buildModel(suffix));
                }
                break;
            case CROSSBOW:
                // Builds six models: "", then "_0" to "_2" for pulling, plus "_charged" and
                // "_firework".
                for(int i = 0; i < 6; ++i) {
                    String suffix = "";
                    if (i == 1) {
                        suffix = "_0";
                    } else if (i == 2) {
                        suffix = "_1";
                    } else if (i == 3) {
                        suffix = "_2";
                    } else if (i == 4) {
                        suffix = "_charged";
                    } else if (i == 5) {
                        suffix = "_firework";
                    }

                    this.generatedModels.put(suffix, this.buildModel(suffix));
                }
                break;
            case FISHING_ROD:
                for(int i = 0; i <= 1; ++i) {
                    String suffix = "";
                    if (i == 1) {
                        suffix = "_cast";
                    }

                    this.generatedModels.put(suffix, this.buildModel(suffix));
                }
                break;
            default:
                // BUNDLE is compared by its name string rather than by an enum constant, and gets
                // a base model and a "_filled" model.
                if (this.item.getType().toString().equals("BUNDLE")) {
                    this.generatedModels.put("", this.buildModel(""));
                    this.generatedModels.put("_filled", this.buildModel("_filled"));
                } else if (!(this.item instanceof CustomFire)) {
                    this.generatedModels.put("", this.buildDefaultModel());
                } else {
                    // Fire items get one model per frame template, with the item's first texture
                    // set as "fire", plus a default model under "".
                    for (String fireFrameName : this.fireFrameNames) {
                        VanillaAssetBase asset = new VanillaAssetBase(String.format("templates/fire/%s.json", fireFrameName));
                        this.generatedModels.put("_" + fireFrameName, this.buildFireModel(asset));
                    }
                    this.generatedModels.put("", this.buildDefaultModel());
                }
        }

        HashMap result = new HashMap<>();
        Iterator it = this.generatedModels.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<String, JSONObject> modelEntry = (Map.Entry)it.next();
            JSONObject value = modelEntry.getValue();
            String key = modelEntry.getKey();
            // The suffix is appended to the item's model path; for example, "_1" gives
            // assets/<namespace>/models/<model path>_1.json.
            result.put("assets/" + this.item.getNamespace() + "/models/" + this.item.resolveModelPath(false, false) + key + ".json", value);
        }

        return result;
    }

    private JSONObject buildFireModel(VanillaAssetBase asset) {
        // Writes into the template's own textures object and needs at least one item texture; the
        // "fire" key receives the first one.
        asset.getTextures().put("fire", this.item.getTextures().get(0));
        return asset.getJsonObject();
    }

    private JSONObject buildDefaultModel() {
        return this.buildModel("");
    }

    /**
     * A parent model set on the item takes precedence over getDefaultParent; armor items later
     * replace the parent with item/generated anyway.
     */
    private JSONObject buildModel(String suffix) {
        JSONObject model = new JSONObject();
        if (this.item.getParentModel() != null) {
            model.put("parent", this.item.getParentModel());
        } else {
            model.put("parent", this.getDefaultParent());
        }

        JSONObject textureMap = new JSONObject();
        List textures = this.item.getTextures();
        // A non-BlockItem with a block material sets a texture only when the vanilla model's first
        // texture key is "layer0"; otherwise the texture map stays empty.
        if (!(this.item instanceof BlockItem) && this.item.getType().isBlock()) {
            if (!this.vanillaModel.hasError() && !textures.isEmpty()) {
                String firstKey = this.vanillaModel.getFirstModelKey();
                if (firstKey != null && firstKey.equals("layer0")) {
                    textureMap.put(this.vanillaModel.getFirstModelKey(), ((String)textures.get(0)).replace(".png", "") + suffix);
                }
            }
        } else if (!this.item.getType().isBlock() && !(this.item instanceof BlockItem)) {
            for(int i = 0; i < textures.size(); ++i) {
                textureMap.put("layer" + i, ((String)textures.get(i)).replace(".png", "") + suffix);
            }

            Material type = this.item.getType();
            if (this.item instanceof ArmorItem) {
                model.put("parent", "minecraft:item/generated");
                if (!textureMap.containsKey("layer0")) {
                    // Armor with no textures falls back to the vanilla item texture with
                    // "leather_" replaced by "iron_"; for example, LEATHER_HELMET gives
                    // "item/iron_helmet", and layer1 is set to item/empty.
                    textureMap.put("layer0", "item/" + type.toString().toLowerCase().replace("leather_", "iron_"));
                    textureMap.put("layer1", "item/empty");
                } else {
                    ItemTextures itemTextures = ((ArmorItem)this.item).getCustomArmor();
                    // For custom armor that is not glowing, the texture moves to layer1 and layer0
                    // becomes item/empty.
                    if (itemTextures != null && !itemTextures.glowing) {
                        textureMap.put("layer1", textureMap.getString("layer0"));
                        textureMap.put("layer0", "item/empty");
                    }
                }
            }
        } else if (this.item.getType() == Material.PLAYER_HEAD) {
            // Player heads need at least one texture here, and the first becomes layer0.
            textureMap.put("layer0", ((String)textures.get(0)).replace(".png", "") + suffix);
        } else {
            // For blocks, a single texture covers every face through "all", while several textures
            // are mapped per face in faceNames order.
            if (textures.size() == 1) {
                textureMap.put("all", ((String)textures.get(0)).replace(".png", "") + suffix);
            } else {
                for(int i = 0; i < textures.size(); ++i) {
                    textureMap.put(this.faceNames[i], ((String)textures.get(i)).replace(".png", "") + suffix);
                }
            }

            if (textures.isEmpty()) {
                Log.error("&cItem &6" + this.item.getNamespacedID() + " &chas no textures set. Please check the file &6" + this.item.getCategory().getFilePath());
            } else {
                // The first texture also serves as the particle texture.
                textureMap.put("particle", ((String)textures.get(0)).replace(".png", "") + suffix);
            }
        }

        model.put("textures", textureMap);
        return model;
    }

    /**
     * BlockItems of the REAL kinds use block/cube_all and TILE uses the tile base. Other cases
     * fall through to the vanilla model, or to item/generated if that model failed to load.
     */
    public String getDefaultParent() {
        if (this.item.getType().isBlock() || this.item instanceof BlockItem) {
            if (this.item instanceof BlockItem) {
                switch (((BlockItem)this.item).blockType) {
                    case REAL:
                    case REAL_TRANSPARENT:
                    case REAL_NOTE:
                        return "block/cube_all";
                    case TILE:
                        return "block/base/block_tile";
                }
            }
        }

        if (this.vanillaModel.hasError()) {
            return "item/generated";
        }

        // For non-potion materials whose vanilla parent is item/generated, the vanilla model's own
        // key becomes the parent; potions and models with any other parent return that vanilla
        // parent.
        if (this.item.getType() != Material.POTION && this.item.getType() != Material.SPLASH_POTION && this.item.getType() != Material.LINGERING_POTION && this.vanillaModel.getParent().equals("item/generated")) {
            return this.vanillaModel.getModelKey();
        }

        return this.vanillaModel.getParent();
    }
}
