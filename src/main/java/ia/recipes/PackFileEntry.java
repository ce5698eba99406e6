/*
 * Pairs a texture reference with its normalized asset path and rejects references containing "#".
 */
package ia.recipes;

import java.io.File;

public class PackFileEntry {
   public final String path;
   public final String reference;

   public PackFileEntry(String assetPath, String reference) {
      if (reference.contains("#")) {
         throw new IllegalArgumentException("Special references are not accepted! '" + reference + "'");
      } else {
         this.reference = reference;
         this.path = ArrowUtil.normalizePath(assetPath);
      }
   }

   public PackFileEntry(File file, String reference) {
      this(file.getAbsolutePath(), reference);
   }

   /**
    * The hash depends only on the reference, so entries with the same reference but different
    * paths share a hash; equals is not overridden, so equality still uses object identity.
    */
   @Override
   public int hashCode() {
      return this.reference.hashCode();
   }
}
