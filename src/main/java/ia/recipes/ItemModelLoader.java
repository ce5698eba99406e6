/*
 * Loads the JSON model file for one custom item from the packs and pairs it with its asset path.
 * Items whose model path starts with "minecraft:" load nothing. Potion, splash potion and
 * lingering potion models get tintindex 0 on every face they list.
 */
package ia.recipes;

import java.io.File;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.bukkit.Material;

public class ItemModelLoader {
    CustomItem item;
    private final boolean vanillaModel;
	public ItemModelLoader(CustomItem item) {
        vanillaModel = item.getModelPath().startsWith("minecraft:");
        // For a vanilla model, item stays null, so loadModel returns null.
        if (vanillaModel) return;
        this.item = item;
	}
	
	public PackContents loadModel() {
        if (vanillaModel || item == null) return null;
        // Example: namespace "ns" and path "item/cup" give "ns/models/item/cup.json", stored as
        // "assets/ns/models/item/cup.json".
        String uri = item.getNamespace() + "/models/" + item.getModelPath() + ".json";
        File modelFile = ItemManager.findAssetFile(uri);
        if (modelFile == null) {
        	Log.error("Model file '"+uri+"' not found in any pack for item '"+item.getNamespacedID()+"'. File: "+item.getCategory().getFilePath());
            return null;
        }
        try {
            JSONObject model = JsonSerializer.readJson(modelFile);
            PackContents data = new PackContents("assets/" + uri, model);
			// Potion models need a tint index on every face to be colored
			if(item.getType()==Material.POTION || item.getType()==Material.SPLASH_POTION || item.getType()==Material.LINGERING_POTION) {
				if(model.containsKey("elements")) {
					for(Object entry : model.getJSONArray("elements")) {
						JSONObject element = (JSONObject) entry;
						if(element.containsKey("faces")) {
							JSONObject faces = element.getJSONObject("faces");
							for(String face : new String[]{"down", "east", "north", "south", "up", "west"}) {
								if(faces.containsKey(face)) {
									faces.getJSONObject(face).put("tintindex",0);
								}
							}
						}
					}
				}
			}
            return data;
        } catch (Throwable e) {
        	Log.error("Failed to validate model: "+ArrowUtil.readablePath(modelFile));
        	Log.error(e.getMessage());
            return null;
        }
	}

}
