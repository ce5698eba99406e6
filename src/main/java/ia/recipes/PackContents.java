/*
 * Groups the files for one pack entry: a key normalized by ArrowUtil.normalizePath, its JSON
 * config, and an ordered list of PackFileEntry items built from text or from source files.
 */
package ia.recipes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSONObject;

public class PackContents {
    public final String key;
    public final JSONObject config;
    public final List<PackFileEntry> files;

    public PackContents(String key, JSONObject config) {
        this.key = ArrowUtil.normalizePath(key);
        this.config = config;
        this.files = new ArrayList<>();
    }

    /**
     * Entries keep insertion order; duplicate paths are not checked.
     */
    public void addFile(PackFileEntry entry) {
        this.files.add(entry);
    }

    public void addText(String path, String contents) {
        addFile(new PackFileEntry(path, contents));
    }

    public void addFileEntry(File sourceFile, String targetPath) {
        addFile(new PackFileEntry(sourceFile, targetPath));
    }
}
