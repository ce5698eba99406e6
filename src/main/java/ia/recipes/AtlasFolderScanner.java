package ia.recipes;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Lists the textures of an assets folder (every <namespace>/textures/**.png) with their resource
 * ids, for the blocks atlas of 1.19.3+.
 */
public class AtlasFolderScanner {
    private final File folder;

    public AtlasFolderScanner(File folder) {
        this.folder = folder;
    }

    /**
     * Example: <folder>/abc/textures/gui/x.png gives the resource id "abc:gui/x". Returns null when
     * the folder can't be listed.
     */
    public PackContents scan() {
        File[] namespaces = folder.listFiles(File::isDirectory);
        if (namespaces == null) return null;
        PackContents contents = new PackContents(folder.getAbsolutePath(), null);
        for (File namespace : namespaces) {
            File textures = new File(namespace, "textures");
            if (!textures.isDirectory()) continue;
            for (File png : FileUtils.listFiles(textures, new String[]{"png"}, true)) {
                String path = ArrowUtil.normalizePath(textures.toPath().relativize(png.toPath()).toString());
                contents.addFileEntry(png, namespace.getName() + ":" + path.substring(0, path.length() - 4));
            }
        }
        return contents;
    }
}
