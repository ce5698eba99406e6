/*
 * Collects the textures a model references into a PackContents built from the source path and the
 * model. Each value in the model's "textures" object is handled in one of four ways. Values
 * containing "#" are skipped. Vanilla ids outside item/ and block/ are recorded as text entries
 * under their asset path, while vanilla ids inside those folders are not recorded. Any other id is
 * resolved to a PNG among the pack assets and added as a file entry, or logged if no file is
 * found. A model without "textures" gives a PackContents with no entries added.
 */
package ia.recipes;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSONObject;

public class ModelParser {
    final String sourcePath;

    public ModelParser(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public PackContents parseModel(JSONObject model) {
        PackContents pack = new PackContents(this.sourcePath, model);
        if (model.containsKey("textures")) {
            JSONObject textures = model.getJSONObject("textures");
            Iterator iterator = textures.entrySet().iterator();

            scan:
            while(true) {
                while(true) {
                    while(true) {
                        if (!iterator.hasNext()) {
                            break scan;
                        }

                        Map.Entry entry = (Map.Entry)iterator.next();
                        // Every texture value must be a string, or this cast fails.
                        String path = (String)entry.getValue();
                        if (!path.contains("#")) {
                            // Converts the id into a PNG asset path under the textures folder;
                            // both the vanilla branch and the file lookup use it.
                            String correctPath = ResourcePackGenerator.toAssetPathWithType(path, ResourceFolder.TEXTURES, "png");
                            if (ResourcePackGenerator.isVanillaId(path)) {
                                if (!path.contains("item/") && !path.contains("block/")) {
                                    pack.addText(correctPath, path);
                                }
                            } else {
                                File file = ItemManager.findAssetFile(correctPath);
                                if (file != null) {
                                    pack.addFileEntry(file, path);
                                } else {
                                    // A missing PNG is only logged, and the remaining textures are
                                    // still processed.
                                    Log.error("PNG '" + path + "' not found for model. File: " + this.sourcePath);
                                }
                            }
                        }
                    }
                }
            }
        }

        return pack;
    }
}
