/*
 * Picks whether a placement uses the clicked block itself or its neighbour on the clicked face.
 */
package ia.recipes;

public enum ClickTarget {
   RELATIVE,
   CLICKED;

   /**
    * Unknown strings fall back to CLICKED, and a null string throws NullPointerException at the
    * switch.
    */
   public static ClickTarget fromString(String type) {
      switch (type) {
         case "RELATIVE":
            return RELATIVE;
         case "CLICKED":
            return CLICKED;
         default:
            return CLICKED;
      }
   }
}
