/*
 * Assembles a font definition whose "providers" array holds, in order: an optional TrueType or
 * thin-font provider chosen from config, the bundled negative-space providers, and one bitmap
 * provider per glyph. The constructor fills the public fields from templates and config, and
 * toJson concatenates them with the glyph entries. A failed load is logged and leaves its field
 * null, which toJson treats as empty.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

public class FontProvidersBuilder {
   /**
    * Elements are cast to FontImage in appendBitmapProviders, so the collection must hold only
    * FontImage instances.
    */
   private final Collection glyphs;
   public JSONArray negativeSpaces;
   public JSONArray fontProviders = null;

   public FontProvidersBuilder(Collection font) {
      this.glyphs = font;
      // The second callback runs when the template cannot be read, and negativeSpaces then stays
      // null.
      JsonResourceFile.load("templates/negative_spaces.json", (Consumer<JsonResourceFile>) (f) -> {
         this.negativeSpaces = f.getJsonArray();
      }, (Consumer<JsonResourceFile>) (f) -> {
         Log.error("Unable to read negative_spaces.json file from the plugin Jar. Try to redownload the plugin. Error: " + f.getError());
      });
      // Enabling both font options is a configuration error: it is logged and no config provider
      // is built, so fontProviders stays null.
      if (Main.config.getBoolean("resource-pack.custom-font.enabled") && Main.config.getBoolean("resource-pack.thin-font.enabled")) {
         Log.error("Please enable custom-font or thin-font, do no enable both. Check your config.yml");
      } else {
         JSONObject o;
         if (Main.config.getBoolean("resource-pack.custom-font.enabled")) {
            this.fontProviders = new JSONArray();

            try {
               o = new JSONObject();
               o.put("type", "ttf");
               o.put("file", Main.config.getString("resource-pack.custom-font.name"));
               // When the keys are absent, oversample defaults to 2.0 and size to 11.0.
               o.put("oversample", Main.config.getFloat("resource-pack.custom-font.oversample", 2.0F));
               o.put("size", Main.config.getFloat("resource-pack.custom-font.size", 11.0F));

               try {
                  // The shift setting is a JSON array string such as "[0,0]"; if it fails to
                  // parse, the provider is still added without a shift.
                  o.put("shift", JSON.parseArray(Main.config.getString("resource-pack.custom-font.shift", "[0,0]")));
               } catch (Throwable e) {
                  Log.error("Invalid property 'resource-pack.custom-font.shift' in config.yml.", e);
               }

               // Reached only if nothing above threw, so a misconfigured custom font leaves
               // fontProviders as an empty array.
               this.fontProviders.add(o);
            } catch (Throwable e) {
               Log.error("Misconfigured custom-font in config.yml", e);
            }
         } else if (Main.config.getBoolean("resource-pack.thin-font.enabled")) {
            JsonResourceFile.load("templates/thin-font.json", (Consumer<JsonResourceFile>) (f) -> {
               this.fontProviders = f.getJsonArray();
            }, (Consumer<JsonResourceFile>) (f) -> {
               Log.error("Error reading thin-font font plugin jar. Try to redownload the plugin. Error: " + f.getError());
            });
         }
      }

   }

   /**
    * Builds a new container on each call and copies the field arrays into it, so the fields
    * themselves are not extended by the glyph entries.
    */
   public JSONObject toJson() {
      JSONObject container = new JSONObject();
      JSONArray providers = new JSONArray();
      if (this.fontProviders != null) {
         providers.addAll(this.fontProviders);
      }

      if (this.negativeSpaces != null) {
         providers.addAll(this.negativeSpaces);
      }

      container.put("providers", this.appendBitmapProviders(providers));
      return container;
   }

   private JSONArray appendBitmapProviders(JSONArray container) {
      Iterator iterator = this.glyphs.iterator();

      while(iterator.hasNext()) {
         FontImage fontImage = (FontImage)iterator.next();
         JSONObject jsonObject = new JSONObject();
         // Each glyph gets its own bitmap provider holding exactly one character.
         jsonObject.put("file", fontImage.getFile());
         JSONArray chars = new JSONArray();
         chars.add(fontImage.getCharacter(false));
         jsonObject.put("chars", chars);
         jsonObject.put("height", fontImage.getHeight());
         jsonObject.put("ascent", fontImage.getAscent());
         jsonObject.put("type", "bitmap");
         container.add(jsonObject);
      }

      return container;
   }
}
