/*
 * Orders override JSON objects by predicate.custom_model_data in ascending order, treating a
 * missing value as -100, which is the same rule MaterialOverrides.sortOverrides uses.
 */
package ia.recipes;

import java.util.Comparator;

import lonelibs.com.alibaba.fastjson2.JSONObject;

public class OverrideComparator implements Comparator {
   /**
    * For example, overrides with tier 5 and with no tier compare as 5 against -100, so the one
    * without a tier comes first. Any exception, such as a missing predicate, is printed and the
    * two count as equal.
    */
   public int compareOverrides(JSONObject o1, JSONObject o2) {
      try {
         int i1 = -100;
         int i2 = -100;
         if (o1.getJSONObject("predicate").containsKey("custom_model_data")) {
            i1 = o1.getJSONObject("predicate").getInteger("custom_model_data");
         }

         if (o2.getJSONObject("predicate").containsKey("custom_model_data")) {
            i2 = o2.getJSONObject("predicate").getInteger("custom_model_data");
         }

         return Integer.compare(i1, i2);
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.compareOverrides((JSONObject)o1, (JSONObject)o2);
   }
}
