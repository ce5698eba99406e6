/*
 * Accessors over a JSON model resource loaded by JsonResourceFile, reading its parent, display and
 * textures. Each accessor casts the loaded data to JSONObject, so the resource must hold an
 * object.
 */
package ia.recipes;

import lonelibs.com.alibaba.fastjson2.JSONObject;

public class VanillaAssetBase extends JsonResourceFile {
   public VanillaAssetBase(String resourceName) {
      super(resourceName);
   }

   public String getParent() {
      return ((JSONObject)this.data).getString("parent");
   }

   public boolean hasDisplay() {
      return ((JSONObject)this.data).containsKey("display");
   }

   public JSONObject getDisplay() {
      return ((JSONObject)this.data).getJSONObject("display");
   }

   /**
    * Returns null when the model has no "textures" key; buildFireModel writes into this object and
    * then reads the whole model back.
    */
   public JSONObject getTextures() {
      return ((JSONObject)this.data).getJSONObject("textures");
   }

   public boolean hasTextures() {
      return ((JSONObject)this.data).containsKey("textures");
   }

   /**
    * Returns 0 when there is no "textures" key; otherwise returns the number of texture keys.
    */
   public int getTextureCount() {
      return !this.hasTextures() ? 0 : this.getTextures().entrySet().size();
   }
}
