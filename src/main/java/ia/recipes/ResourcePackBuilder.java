/*
 * Collects resource pack entries from three sources (disk files, classpath resources and in-memory
 * streams) and writes them all into one deflated zip at outputPath. Callers register entries
 * through addFile, addResource and the stream helpers. addBytes, addText, addJson and
 * addByteStream all end in addStream. Callers may also call markEntry, and finish pulls in model
 * folder files and pack.png; save is then called to write the archive. save writes classpath
 * resources first, then streams, then disk files, reports progress through a callback, and can
 * pass each entry and the finished archive to ResourcePackProtector.
 */
package ia.recipes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.ChatColor;

public class ResourcePackBuilder {

    /**
     * Zip destination. save deletes any existing file here and creates its parent folders before
     * writing.
     */
    protected final String outputPath;
    /**
     * When true, each written ZipEntry is passed to ResourcePackProtector.protectEntry after it is
     * closed.
     */
    final boolean protectEntries;
    /**
     * When true, the finished zip is passed to ResourcePackProtector.protectFile, and save doubles
     * its progress step count.
     */
    final boolean protectArchive;
    /**
     * Extensions without a dot, matching what FilenameUtils.getExtension returns, that addFile
     * refuses.
     */
    public Set excludedExtensions;
    /**
     * Created lazily by markEntry; while null, isExcludedSuffix excludes nothing.
     */
    public List excludedSuffixes;

    /**
     * Disk file to entry path. Because the key is the File, the same file can be scheduled only
     * once, and addFile reports later attempts as skipped.
     */
    public HashMap files;
    /**
     * Classpath resource path to entry path. addFile removes any key equal to its own normalized
     * entry path.
     */
    public HashMap bundledResources;
    /**
     * Entry path to stream contents. A later addStream with the same path replaces the earlier
     * stream, and each stream is only read during save.
     */
    public HashMap streams;

    /**
     * The constructor adds its default exclusions to the caller's set and then keeps that same set
     * object as excludedExtensions.
     */
    public ResourcePackBuilder(String outputPath, Set excludedExtensions, boolean protectEntries, boolean protectArchive) {
        excludedExtensions.add("iaentitymodel");
        excludedExtensions.add("bbmodel");
        excludedExtensions.add("metadata");
        excludedExtensions.add("uuid");
        excludedExtensions.add("vscode");
        excludedExtensions.add("yml");
        excludedExtensions.add("zip");

        excludedExtensions.add("player_animations");
        excludedExtensions.add("player_advanced_animations");
        this.excludedExtensions = excludedExtensions;
        this.outputPath = outputPath;
        this.protectEntries = protectEntries;
        this.protectArchive = protectArchive;
        files = new HashMap<File, String>();
        bundledResources = new HashMap<String, String>();
        streams = new HashMap<String, InputStream>();
    }

    /**
     * Suffixes are matched with String.endsWith against addFile's normalized path. For example,
     * marking "sounds.json" excludes "assets/x/sounds.json".
     */
    public void markEntry(String suffix) {
        if (excludedSuffixes == null) excludedSuffixes = new ArrayList();
        excludedSuffixes.add(ArrowUtil.normalizePath(suffix));
    }

    /**
     * Returns true only when the file is newly scheduled. It returns false when the path is
     * already a stream key (only checked if checkIfStreamAdded), when the path ends in an excluded
     * suffix or extension, or when the same File is already scheduled.
     */
    public boolean addFile(File file, String path, boolean checkIfStreamAdded) {
        path = ArrowUtil.normalizePath(path);

        if (checkIfStreamAdded && streams.containsKey(path)) {
            Log.warn(ChatColor.AQUA + "Skipped file. Already added as stream: " + path);
            return false;
        }

        // Example: "assets/x/model.bbmodel" has extension "bbmodel", which the constructor
        // excludes, so the method returns false before touching any map.
        if (isExcludedSuffix(path) || excludedExtensions.contains(FilenameUtils.getExtension(path))) {
            return false;
        }

        // This runs before the duplicate check, so a bundled resource keyed by this path is
        // dropped even when the file is then skipped as already scheduled.
        bundledResources.remove(path);
        if (!files.containsKey(file)) {
            files.put(file, path);
            return true;
        } else {
            Log.warn("Skipped file because already scheduled for compression: " + ArrowUtil.absolutePath(file));
        }
        return false;
    }

    /**
     * resourcePath is looked up on the classpath with a leading slash only when save runs.
     * Repeating a resourcePath overwrites its entry path.
     */
    public void addResource(String resourcePath, String entryPath) {
        bundledResources.put(resourcePath, entryPath);
    }

    /**
     * The stream stays in the map until save reads it to the end. Its path is normalized only when
     * the zip entry is written.
     */
    public void addStream(InputStream inputStream, String path) {
        streams.put(path, inputStream);
    }

    public void addBytes(byte[] bytes, String path) {
        addStream(new ByteArrayInputStream(bytes), path);
    }

    /**
     * When compressJsonFiles is set, the caller's object is passed to
     * ResourcePackGenerator.removeGroups before it is serialized.
     */
    public void addJson(JSONObject json, String path) {
        if (PluginConfig.compressJsonFiles)
            ResourcePackGenerator.removeGroups(json);

        addText(JsonSerializer.toJsonString(json), path);
    }

    /**
     * Text is encoded as UTF-8. This outputPath parameter shadows the field and is the entry path.
     */
    public void addText(String text, String outputPath) {
        addBytes(text.getBytes(StandardCharsets.UTF_8), outputPath);
    }

    public void addByteStream(ByteArrayOutputStream byteArrayOutputStream, String path) {
        addBytes(byteArrayOutputStream.toByteArray(), path);
    }

    /**
     * Returns false if the old zip cannot be deleted, its folders cannot be created, or writing
     * fails. A failure inside protectFile is only logged, and save still returns true. The
     * callback gets step/totalSteps before each entry is written, and 1.0 at the end on both
     * success and write failure.
     */
    public boolean save(ProgressCallback callback) {
        try {
            Path path = Paths.get(outputPath);
            Files.deleteIfExists(path);
            Files.createDirectories(path.getParent());
        } catch (Throwable ex) {
            Log.error("Failed to delete file or create folders for 'generated.zip'", ex);
            return false;
        }

        // Example: 2 resources, 3 streams and 5 files give 10 steps. With protectArchive the total
        // is 20, so the last entry reports 0.5, and 1.0 follows after protection.
        double step = 0;
        double totalSteps = bundledResources.size() + streams.size() + files.size();
        if (protectArchive) totalSteps *= 2;

        // 8 KB buffer used for disk files; resources and streams each get their own 1 KB buffer
        // below.
        byte[] buffer = new byte[8192];
        try (FileOutputStream fos = new FileOutputStream(outputPath)) {
            try (ZipOutputStream zipOut = new ZipOutputStream(fos)) {
                // Level 9 is the strongest deflate compression, trading speed for the smallest
                // archive.
                zipOut.setLevel(9);
                zipOut.setMethod(ZipOutputStream.DEFLATED);

                if (bundledResources.size() > 0) {
                    byte[] buf = new byte[1024];
                    for (Iterator<Map.Entry<String, String>> it = bundledResources.entrySet().iterator(); it.hasNext(); ) {
                        step++;
                        if (callback != null) callback.run(step / totalSteps);

                        Map.Entry<String, String> entry = it.next();
                        writeBundledEntry(entry.getKey(), entry.getValue(), zipOut, buf);
                    }
                }

                if (streams.size() > 0) {
                    byte[] buf = new byte[1024];
                    for (Iterator<Map.Entry<String, InputStream>> it = streams.entrySet().iterator(); it.hasNext(); ) {
                        step++;
                        if (callback != null) callback.run(step / totalSteps);

                        Map.Entry<String, InputStream> entry = it.next();
                        String entryPath = entry.getKey();
                        InputStream stream = entry.getValue();
                        writeStreamEntry(stream, entryPath, zipOut, buf);
                    }
                }

                for (Iterator<Map.Entry<File, String>> it = files.entrySet().iterator(); it.hasNext(); ) {
                    step++;
                    if (callback != null) callback.run(step / totalSteps);

                    Map.Entry<File, String> entry = it.next();
                    String filePath = entry.getKey().getAbsolutePath();
                    String entryPath = entry.getValue();
                    writeFileEntry(filePath, entryPath, zipOut, buffer);
                }

                // The archive is finished and both streams are closed before the file is handed to
                // protectFile; try-with-resources closes them again afterwards.
                zipOut.finish();
                zipOut.flush();
                zipOut.close();
                fos.flush();
                fos.close();
                try {
                    if (protectArchive) ResourcePackProtector.protectFile(new File(outputPath));
                } catch (Throwable ex) {
                    Log.error("Error protecting resourcepack", ex);
                }
                if (callback != null) callback.run(1.0D);
                return true;
            }
        } catch (Throwable ex) {
            Log.error("Error compressing the zip file", ex);
            if (callback != null) callback.run(1.0D);
            return false;
        }
    }

    /**
     * Linear scan over every marked suffix; a null list excludes nothing.
     */
    private boolean isExcludedSuffix(String path) {
        if (excludedSuffixes == null) return false;
        for (String suffix : (List<String>) excludedSuffixes) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A ZipException from putNextEntry, such as a duplicate entry name, is logged and the stream
     * is skipped. Other IOExceptions propagate to save, which logs them and returns false.
     */
    private void writeStreamEntry(InputStream stream, String entryPath, ZipOutputStream zipOut, byte[] buffer) throws IOException {
        entryPath = ArrowUtil.normalizePath(entryPath);

        ZipEntry zipEntry = new ZipEntry(entryPath);

        try {
            zipOut.putNextEntry(zipEntry);

            try {
                int len;
                while ((len = stream.read(buffer)) >= 0) {
                    zipOut.write(buffer, 0, len);
                }
            } finally {
                zipOut.closeEntry();
                if (protectEntries) ResourcePackProtector.protectEntry(zipEntry);
            }
        } catch (ZipException ex) {
            Log.warn("Stream compression skipped: " + ex.getMessage());
        } finally {
            zipOut.closeEntry();
        }

    }

    /**
     * Any Throwable raised while opening or reading the file is logged, and save moves on to the
     * next entry. Only an IOException from the final closeEntry escapes.
     */
    private void writeFileEntry(String filePath, String entryPath, ZipOutputStream zipOut, byte[] buffer) throws IOException {
        entryPath = ArrowUtil.normalizePath(entryPath);
        ZipEntry zipEntry = new ZipEntry(entryPath);

        try {
            zipOut.putNextEntry(zipEntry);
            try (FileInputStream fis = new FileInputStream(filePath)) {
                int len;
                while ((len = fis.read(buffer)) >= 0) {
                    zipOut.write(buffer, 0, len);
                }
            } finally {
                zipOut.closeEntry();
                if (protectEntries) ResourcePackProtector.protectEntry(zipEntry);
            }
        } catch (ZipException ex) {
            Log.warn("File compression skipped: " + ex.getMessage());
        } catch (Throwable ex) {
            Log.error("File compression skipped, uncaught error", ex);
        } finally {
            zipOut.closeEntry();
        }
    }

    /**
     * The entry is opened before the resource is looked up, so a resource that is not found still
     * leaves an empty entry in the zip. Read errors propagate to save.
     */
    private void writeBundledEntry(String resourcePath, String entryPath, ZipOutputStream zipOut, byte[] buffer) throws IOException {
        entryPath = ArrowUtil.normalizePath(entryPath);
        ZipEntry zipEntry = new ZipEntry(entryPath);

        InputStream is;

        try {
            zipOut.putNextEntry(zipEntry);
        } catch (ZipException ex) {
            Log.warn("Bundled file compression skipped: " + ex.getMessage());
            zipOut.closeEntry();
            return;
        } catch (Throwable ex) {
            Log.error("Bundled file compression skipped, uncaught error", ex);
            zipOut.closeEntry();
            return;
        }

        // Prefixing a slash resolves the name against the classpath root rather than this class's
        // package.
        try (InputStream resourceStream = getClass().getResourceAsStream("/" + resourcePath)) {
            is = resourceStream;

            if (is == null) {
                Log.warn("Bundled file compression failed, bundled file is null.");
                zipOut.closeEntry();
                return;
            }

            int len;
            while ((len = is.read(buffer)) >= 0) {
                zipOut.write(buffer, 0, len);
            }
        } finally {
            zipOut.closeEntry();
            if (protectEntries) ResourcePackProtector.protectEntry(zipEntry);
        }
    }

    /**
     * Adds every file under each model folder, then pack.png. The entry path is the file's path
     * relative to the folder's parent, prefixed with "assets". For example, folder
     * /srv/pack/minecraft and file /srv/pack/minecraft/textures/a.png give
     * "assets/minecraft/textures/a.png". Paths already held as streams are not added from disk.
     */
    public void finish() {
        for (File resourceFolder : ItemManager.listAllModelFolders()) {
            // Recursive listing; a null extension array means every file is returned.
            final Collection<File> files = FileUtils.listFiles(resourceFolder, null, true);
            for (File file : files) {
                String absolutePath = ArrowUtil.normalizePath("assets" + file.getAbsolutePath().replace(resourceFolder.getParentFile().getAbsolutePath(), ""));
                // Paths already added as generated streams are not overwritten by the folder files
                if (streams.containsKey(absolutePath)) {
                    if (absolutePath.startsWith("assets/minecraft/atlases/") || absolutePath.equals("assets/minecraft/font/default.json") || absolutePath.startsWith("assets/minecraft/lang/") || absolutePath.startsWith("assets/minecraft/blockstates/")) {
                    } else if (absolutePath.startsWith("assets/minecraft/models/item/")) {
                    }
                } else {
                    // Validity is checked against the entry path built above.
                    if (ResourcePackBuilder.isValidPackPath(absolutePath))
                        addFile(file, absolutePath, false);
                }
            }
        }

        // The entry path is just the file name, so pack.png lands at the zip root.
        final File packFile = ItemManager.findResourcePackFile("pack.png");
        if (packFile != null) {
            addFile(packFile, packFile.getName(), false);
        }
    }

    /**
     * The printed set matches hasValidPathChars, except that '/' is also accepted there.
     */
    public static void printAllowedCharacters() {
        Log.info("Allowed characters: _ . - abcdefghijklmnopqrstuvwxyz 1234567890");
    }

    /**
     * Files ending in ".txt" pass without checks unless the path contains "minecraft/texts/". Any
     * exception thrown during the checks is printed, and the path counts as valid.
     */
    public static boolean isValidPackPath(String path) {
        try {
            if (!path.contains("minecraft/texts/") && path.endsWith(".txt")) {
                return true;
            }

            String displayPath = ArrowUtil.shortPath(ArrowUtil.normalizePath(path));

            String path2;
            // Strips the 7-character "assets/" prefix.
            if (displayPath.startsWith("assets/"))
                path2 = displayPath.substring(7);
            else
                path2 = displayPath;

            final String[] split = path2.split("/");
            String pathWithoutNamespaceAndAssets;
            // The second segment is checked with the namespace rules. The text from that segment's
            // first occurrence to the end is checked with the path rules. With fewer than two
            // segments, the whole path gets the path check only.
            if (split.length >= 2) {
                final String namespace = split[1];
                pathWithoutNamespaceAndAssets = path2.substring(path2.indexOf(namespace));
                if (!hasValidNamespaceChars(namespace)) {
                    Log.info("Invalid character in namespace '" + namespace + "' of file: " + ArrowUtil.shortPath(path));
                    return false;
                }
            } else {
                pathWithoutNamespaceAndAssets = path2;
            }

            if (!hasValidPathChars(pathWithoutNamespaceAndAssets)) {
                Log.info("Invalid character in folders/name of file: " + ArrowUtil.shortPath(path));
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only lowercase ASCII letters, digits, '/', '_', '-' and '.' pass, and an empty string
     * passes. For example, "Textures/a.png" fails at 'T'.
     */
    public static boolean hasValidPathChars(String path) {
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            if (c == '/') continue;
            if (c == '_') continue;
            if (c == '-') continue;
            if (c >= 'a' && c <= 'z') continue;
            if (c >= '0' && c <= '9') continue;
            if (c == '.') continue;
            return false;
        }
        return true;
    }

    /**
     * Same character set as hasValidPathChars but without '/', so a single segment containing a
     * slash fails.
     */
    public static boolean hasValidNamespaceChars(String path) {
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            if (c == '_') continue;
            if (c == '-') continue;
            if (c >= 'a' && c <= 'z') continue;
            if (c >= '0' && c <= '9') continue;
            if (c == '.') continue;
            return false;
        }
        return true;
    }
}
