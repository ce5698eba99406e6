/*
 * Builds the vanilla item model for one material, with custom_model_data overrides for every
 * custom item that uses it. The constructor loads the vanilla model and builds the override
 * entries for each item: a base entry, plus one per vanilla override so that states such as bow
 * pulling get their own suffixed model. It then removes existing overrides carrying one of the
 * items' tiers and appends the new ones. If the vanilla model cannot be read, model stays null and
 * the error names the affected items. Static helpers give a material's names and paths and sort
 * overrides by custom_model_data.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.bukkit.Material;

public class MaterialOverrides {
   /**
    * Null when the vanilla model failed to load, in which case getModel returns null.
    */
   private JSONObject model;
   private final Material material;

   public MaterialOverrides(Material material, List items) {
      this.material = material;
      VanillaItemAsset vanillaAsset = new VanillaItemAsset(material);
      if (vanillaAsset.hasError()) {
         Log.error("Error reading vanilla model for material " + material + ", skip: " + vanillaAsset.getError());
         Log.error("Choose another material, " + material + " is not supported for these items: " + ItemManager.joinItemIds(items, 5, "...and more"));
      } else {
         this.model = vanillaAsset.getJsonObject();
         JSONArray newOverridesArray = new JSONArray();
         // Collects each item's tier, which is written as custom_model_data, so that matching
         // existing overrides can be found below.
         List modelDatas = new ArrayList();

         for(Iterator itemIterator = items.iterator(); itemIterator.hasNext(); ) {
            CustomItemInfo item = (CustomItemInfo)itemIterator.next();
            JSONArray overrides = this.buildOverrides(item);
            newOverridesArray.addAll(overrides);
            modelDatas.add(item.getTier());
         }

         if (!this.model.containsKey("overrides")) {
            this.model.put("overrides", newOverridesArray);
         } else {
            // Existing overrides that carry one of these tiers are removed before the new entries
            // are appended at the end; the array stays unsorted until writeSortedOverrides is
            // used.
            Iterator overridesIterator = this.model.getJSONArray("overrides").iterator();

            while(overridesIterator.hasNext()) {
               try {
                  JSONObject o = (JSONObject)overridesIterator.next();
                  if (modelDatas.contains(o.getJSONObject("predicate").getInteger("custom_model_data"))) {
                     overridesIterator.remove();
                  }
               } catch (NullPointerException e) {
               }
            }

            this.model.getJSONArray("overrides").addAll(newOverridesArray);
         }

      }
   }

   /**
    * Returns the base override first, then one entry per vanilla override, each with the item's
    * tier added to the vanilla predicate.
    */
   JSONArray buildOverrides(CustomItemInfo item) {
      JSONArray output = new JSONArray();
      JSONObject vanillaModel = (new VanillaItemAsset(this.material)).getJsonObject();
      JSONObject o1 = new JSONObject();
      JSONObject predicate = new JSONObject();
      predicate.put("custom_model_data", item.getTier());
      o1.put("predicate", predicate);
      // Hidden or disabled items point to the ia_auto_gen model path instead of their own.
      if (!item.isHidden() && item.isEnabled()) {
         o1.put("model", item.resolveModelPath(false, true));
      } else {
         o1.put("model", item.getNamespace() + ":ia_auto_gen/" + item.getId());
      }

      output.add(o1);
      if (vanillaModel.containsKey("overrides")) {
         Iterator iterator = vanillaModel.getJSONArray("overrides").iterator();

         while(true) {
            while(iterator.hasNext()) {
               Object o = iterator.next();
               JSONObject c = new JSONObject();
               // Adding custom_model_data to the vanilla predicate means this entry matches only
               // items with this tier.
               JSONObject predicateCopy = ((JSONObject)o).getJSONObject("predicate");
               predicateCopy.put("custom_model_data", item.getTier());
               c.put("predicate", predicateCopy);
               String suffix = "";
               switch (this.material) {
                  case BOW:
                     // For bows, the entry without "pulling" gets pulling 0 and keeps the base
                     // model. While pulling, pull "0.65" maps to "_1", "0.9" to "_2", and no pull
                     // at all to "_0".
                     if (!predicateCopy.containsKey("pulling")) {
                        predicateCopy.put("pulling", 0);
                     } else if (predicateCopy.containsKey("pull")) {
                        if (predicateCopy.getString("pull").equals("0.65")) {
                           suffix = "_1";
                        } else if (predicateCopy.getString("pull").equals("0.9")) {
                           suffix = "_2";
                        }
                     } else {
                        suffix = "_0";
                     }
                     break;
                  case CROSSBOW:
                     // For crossbows, firework 1 maps to "_firework", charged 1 to "_charged", and
                     // an entry with neither gets pulling 0. While pulling, pull "0.58" maps to
                     // "_1", "1.0" to "_2", and no pull to "_0".
                     if (!predicateCopy.containsKey("pulling")) {
                        if (predicateCopy.containsKey("firework")) {
                           if (predicateCopy.getInteger("firework") == 1) {
                              suffix = "_firework";
                           }
                        } else if (predicateCopy.containsKey("charged")) {
                           if (predicateCopy.getInteger("charged") == 1) {
                              suffix = "_charged";
                           }
                        } else {
                           predicateCopy.put("pulling", 0);
                        }
                     } else if (predicateCopy.containsKey("pull")) {
                        if (predicateCopy.getString("pull").equals("0.58")) {
                           suffix = "_1";
                        } else if (predicateCopy.getString("pull").equals("1.0")) {
                           suffix = "_2";
                        }
                     } else {
                        suffix = "_0";
                     }
                     break;
                  case FISHING_ROD:
                     // For fishing rods, a missing "cast" is set to 0, and cast 1 uses the "_cast"
                     // model.
                     if (!predicateCopy.containsKey("cast")) {
                        predicateCopy.put("cast", 0);
                     } else if (predicateCopy.getInteger("cast") == 1) {
                        suffix = "_cast";
                     }
                     break;
                  case SHIELD:
                     if (!predicateCopy.containsKey("blocking")) {
                        predicateCopy.put("blocking", 0);
                     } else {
                        suffix = "_blocking";
                     }
                     break;
                  default:
                     // For bundles, an entry without "filled" gets the small value 1.0E-7 and the
                     // base model, while an entry that already has "filled" uses "_filled".
                     if (this.material.toString().equals("BUNDLE")) {
                        if (!predicateCopy.containsKey("filled")) {
                           predicateCopy.put("filled", 1.0E-7D);
                        } else {
                           suffix = "_filled";
                        }
                     }
               }

               // These entries use getModelPath plus the suffix, whereas the base entry above uses
               // resolveModelPath.
               if (!item.isHidden() && item.isEnabled()) {
                  c.put("model", item.getNamespace() + ":" + item.getModelPath() + suffix);
               } else {
                  c.put("model", item.getNamespace() + ":ia_auto_gen/" + item.getId() + suffix);
               }

               output.add(c);
            }

            return output;
         }
      } else {
         return output;
      }
   }

   /**
    * For example, DIAMOND_SWORD gives "diamond_sword.json" when addExtension is true and
    * "diamond_sword" when it is false.
    */
   public String getModelFileName(boolean addExtension) {
      return materialName(this.material) + (addExtension ? ".json" : "");
   }

   public String getItemName() {
      return this.getModelFileName(false);
   }

   public static String materialName(Material material) {
      return material.toString().toLowerCase();
   }

   public static String itemModelPath(Material material) {
      return "item/" + materialName(material);
   }

   public static String getParentModel(Material material) {
      return (new VanillaItemAsset(material)).getParent();
   }

   public JSONObject getModel() {
      return this.model;
   }

   /**
    * Returns a sorted copy and leaves p's array in its original order. Entries without
    * custom_model_data count as -100, so tiers 3, none and 1 sort to none, 1, 3. A comparison
    * error is printed and treated as equal.
    */
   public static JSONArray sortOverrides(JSONObject p) {
      JSONArray overrides = p.getJSONArray("overrides");
      JSONArray output = new JSONArray();
      output.addAll(overrides);
      output.sort((o1, o2) -> {
         try {
            int i1 = -100;
            int i2 = -100;
            if (((JSONObject)o1).getJSONObject("predicate").containsKey("custom_model_data")) {
               i1 = ((JSONObject)o1).getJSONObject("predicate").getInteger("custom_model_data");
            }

            if (((JSONObject)o2).getJSONObject("predicate").containsKey("custom_model_data")) {
               i2 = ((JSONObject)o2).getJSONObject("predicate").getInteger("custom_model_data");
            }

            return Integer.compare(i1, i2);
         } catch (Exception e) {
            e.printStackTrace();
            return 0;
         }
      });
      return output;
   }

   /**
    * Replaces the model's overrides with the sorted copy; the model must contain an "overrides"
    * array.
    */
   public static void writeSortedOverrides(JSONObject model) {
      model.put("overrides", sortOverrides(model));
   }
}
