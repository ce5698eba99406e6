/*
 * Merges every minecraft/lang/<name>.json asset found by ItemManager into one JSON object, lets
 * callers add keys, and writes the result back as JSON text.
 */
package ia.recipes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONWriter;

import org.apache.commons.io.FileUtils;

public class LangFile {
   JSONObject translations = new JSONObject();

   public LangFile(String langName) {
      List<File> files = ItemManager.findAssetFiles("minecraft/lang/" + langName + ".json");

      for (File file : files) {
         try {
            JSONObject lang = JSON.parseObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8.toString()));
            // putAll in file order means a later file overwrites keys from an earlier one; a file
            // that fails to read or parse is logged and skipped.
            this.translations.putAll(lang);
         } catch (Throwable e) {
            Log.error("Error opening minecraft lang file. Please make sure it's valid. File: " + file.getAbsolutePath(), e);
         }
      }

   }

   public void addTranslation(String key, String value) {
      this.translations.put(key, value);
   }

   public String toJson() {
      return PluginConfig.compressJsonFiles ? JSON.toJSONString(this.translations, JSONWriter.Feature.MapSortField, JSONWriter.Feature.PrettyFormat) : JSON.toJSONString(this.translations);
   }
}
