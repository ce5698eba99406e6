/*
 * Builds one combined sounds JSON object from the minecraft/sounds.json file in each pack folder,
 * merging every file whose entries pass validation into a shared result. A file that fails
 * validation or parsing is logged and skipped, and the remaining folders are still read. When the
 * block-sounds patch setting is on and the version flag is set, entries from a bundled template
 * are layered on top. Before a template "block." entry replaces a key that a pack already defines,
 * the pack's value is copied to an "internal." key.
 */
package ia.recipes;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSONException;
import lonelibs.com.alibaba.fastjson2.JSONObject;

public class CustomSoundsLoader {
   public static JSONObject loadCustomSounds() {
      JSONObject finalSoundsFile = new JSONObject();

      JSONObject soundsFile;
      String path;
      // Folders that have no minecraft/sounds.json are skipped without a log message.
      for(Iterator folderIterator = ItemManager.getInstance().packFolders.iterator(); folderIterator.hasNext(); ) {
         File packFolder = (File)folderIterator.next();
         File sounds = new File(packFolder, "minecraft/sounds.json");
         if (sounds.exists()) {
            try {
               soundsFile = JsonSerializer.readJson(sounds);
               // A file with any invalid entry is dropped whole rather than partly merged;
               // validateSoundsFile has already logged each bad key before this line logs the
               // file.
               if (!validateSoundsFile(soundsFile)) {
                  Log.error("Error opening a custom sounds file. Make sure it's valid or delete it. File: " + ArrowUtil.shortPath(sounds.getAbsolutePath()));
                  continue;
               }

               JsonSerializer.mergeInto(finalSoundsFile, soundsFile);
            } catch (JSONException e) {
               Log.error("Malformed JSON file. File: " + ArrowUtil.shortPath(sounds.getAbsolutePath()));
               Log.error(e.getMessage());
            } catch (Throwable e) {
               path = ArrowUtil.shortPath(sounds.getAbsolutePath());
               Log.error("Error opening a custom sounds file. Make sure it's valid or delete it. File: " + path, e);
            }
         }
      }

      // The template step runs only when the patch setting is on and the version flag is set;
      // otherwise the merged pack sounds are returned unchanged.
      if (!PluginConfig.customBlocksSoundsPatchEnabled) {
         return finalSoundsFile;
      } else if (!ChatVersionFlags.isAtLeast117) {
         return finalSoundsFile;
      } else {
         JsonResourceFile customSoundsFile = new JsonResourceFile("templates/custom_blocks_sounds.json");
         // If the bundled template cannot be read, the pack sounds are returned without patch
         // entries and nothing is logged here.
         if (!customSoundsFile.hasError()) {
            soundsFile = customSoundsFile.getJsonObject();
            Iterator entryIterator = soundsFile.entrySet().iterator();

            while(entryIterator.hasNext()) {
               Map.Entry entry = (Map.Entry)entryIterator.next();
               path = (String)entry.getKey();
               // Keys ending in ".step" depend on the step-sound setting and all other template
               // keys on the other-sounds setting; for example, "block.stone.step" is added only
               // when stepSoundsPatchEnabled is true.
               if (path.endsWith(".step")) {
                  if (PluginConfig.stepSoundsPatchEnabled) {
                     addSoundEntry(finalSoundsFile, entry, path);
                  }
               } else if (PluginConfig.otherSoundsPatchEnabled) {
                  addSoundEntry(finalSoundsFile, entry, path);
               }
            }
         }

         return finalSoundsFile;
      }
   }

   /**
    * Checks every top-level entry instead of stopping at the first failure, so all problems are
    * logged in one pass; an empty object counts as valid.
    */
   private static boolean validateSoundsFile(JSONObject soundsFile) {
      String message = "Refer to the wiki: https://docs.example/sounds";
      boolean allSoundsValid = true;
      Iterator iterator = soundsFile.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if (!(entry.getValue() instanceof JSONObject)) {
            Log.error("Custom sound '" + (String)entry.getKey() + "' has invalid value. " + message);
            allSoundsValid = false;
         } else if (!((JSONObject)entry.getValue()).containsKey("sounds")) {
            Log.error("Custom sound '" + (String)entry.getKey() + "' has no 'sounds' property. " + message);
            allSoundsValid = false;
         }
      }

      return allSoundsValid;
   }

   /**
    * For a "block." key that the packs already define, the pack's value is kept under "internal."
    * plus the key before the template value replaces it; for example, "block.wood.break" is also
    * stored as "internal.block.wood.break". Keys that are not block keys are simply overwritten.
    */
   private static void addSoundEntry(JSONObject finalSoundsFile, Map.Entry entry, String path) {
      if (path.startsWith("block.")) {
         if (finalSoundsFile.containsKey(path)) {
            // The cast assumes the existing value is a JSONObject.
            JSONObject originalSound = (JSONObject)finalSoundsFile.get(path);
            String originalSoundAddress = "internal." + path;
            putSoundValue(finalSoundsFile, originalSoundAddress, originalSound);
         }

         putSoundValue(finalSoundsFile, path, entry.getValue());
      } else {
         putSoundValue(finalSoundsFile, path, entry.getValue());
      }

   }

   private static void putSoundValue(JSONObject finalSoundsFile, String key, Object val) {
      finalSoundsFile.put(key, val);
   }
}
