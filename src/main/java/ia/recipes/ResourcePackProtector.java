package ia.recipes;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * The zip protections of config.yml (resource-pack.zip.protect-file-from-unzip). The plain form
 * kept here only strips what the game never reads, so the pack always stays loadable.
 */
public class ResourcePackProtector {
    /**
     * Called after closeEntry, when the entry only lives in the central directory still to be
     * written: its dates are dropped there.
     */
    public static void protectEntry(ZipEntry entry) {
        entry.setTime(0L);
    }

    /**
     * Marks the finished archive read-only, so it isn't edited by hand before being uploaded.
     */
    public static void protectFile(File file) {
        file.setReadOnly();
    }
}
