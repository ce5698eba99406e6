/*
 * Reads a model JSON file from disk and passes it to ModelParser.parseModel, with the file's
 * absolute path as the source path.
 */
package ia.recipes;

import java.io.File;

public class FileModelParser extends ModelParser {
   private final File file;

   public FileModelParser(File file) {
      super(file.getAbsolutePath());
      this.file = file;
   }

   /**
    * Any read or parse failure is logged and returns null, so callers must check for null.
    */
   public PackContents load() {
      try {
         return this.parseModel(JsonSerializer.readJson(this.file));
      } catch (Throwable e) {
         Log.error("Failed to validate model: " + ArrowUtil.readablePath(this.file));
         Log.error(e.getMessage());
         return null;
      }
   }
}
