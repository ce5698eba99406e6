/*
 * Holds constant resource-pack locations: the asset subfolder names, plus path prefixes under
 * assets/minecraft for the default font, item models, blockstates, language files and atlases.
 */
package ia.recipes;

import java.util.Arrays;
import java.util.List;

public class AssetPaths {
   public static final List assetFolders = Arrays.asList("atlases", "blockstates", "font", "lang", "models", "particles", "shaders", "texts", "textures");
   public static final String defaultFontPath = "assets/minecraft/font/default.json";
   public static final String itemModelsPath = "assets/minecraft/models/item/";
   public static final String blockstatesPath = "assets/minecraft/blockstates/";
   public static final String langPath = "assets/minecraft/lang/";
   public static final String atlasesPath = "assets/minecraft/atlases/";
   /**
    * Unlike the other prefixes, this one has no leading assets/ segment.
    */
   public static final String legacyAtlasesPath = "minecraft/atlases/";
}
