/*
 * Builds the resource pack zip and its SHA-1 from the plugin's item, font, atlas, sound and
 * pack-folder data. The load methods fill the shared maps and JSON fields: mergeItemModels needs
 * fontJson from loadFonts and the generated itemModels, merges pack-folder item models and font
 * providers into them, then rebuilds atlases and sounds. compressPack hands every map, plus
 * bundled templates and shader files, to a ResourcePackBuilder inside the body given to
 * Scheduler.runAsync. After that it empties the maps, saves the zip and hashes it. Static helpers
 * extract bundled contents from the plugin jar, re-encode PNGs in place, inspect server.properties
 * and turn namespaced ids into asset paths.
 */
package ia.recipes;

import com.google.common.io.BaseEncoding;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import dev.lone.itemsadder.Main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONException;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

public class ResourcePackGenerator
{
    /**
     * Both flags come from the protection_1 and protection_2 config keys and default to true;
     * compressPack only logs them and passes them to the ResourcePackBuilder constructor.
     */
    private final boolean protectZipPrimary;
    private final boolean protectZipSecondary;
    /**
     * File extensions from the config list, handed unchanged to the ResourcePackBuilder.
     */
    private final HashSet ignoredExtensions;
    /**
     * sha1 and hashHex are written together by computeSha1 and setSha1, so hashHex is always the
     * lowercase hex form of the current sha1; both stay null until one of them runs.
     */
    private byte[] sha1 = null;
    private String hashHex = null;

    /**
     * volatile so code on other threads can poll progress: compressPack sets running true and
     * completed false before scheduling, and the scheduled body reverses both at its end, also
     * after a caught Exception.
     */
    public volatile boolean running = false;
    public volatile boolean completed = false;

    /**
     * Armor texture state: applyTextureOptions generates its textures, and compressPack copies its
     * leather layers, optifine textures and armor file list into the zip, then clears it.
     */
    ColorUtils textureData;
    /**
     * Keys are vanilla item model names such as a material's model file name, and compressPack
     * writes each value to assets/minecraft/models/item/<key>.json; after mergeItemModels the map
     * also holds every pack-folder item model.
     */
    public HashMap itemModels;
    /**
     * Unlike itemModels, keys here are complete zip entry paths, written exactly as given.
     */
    public HashMap customItemModels;
    /**
     * Filled by loadExtraModels from BlockstateGenerator; keys are complete zip entry paths.
     */
    public HashMap extraModels;
    public JSONObject fontJson;
    /**
     * Language name to raw JSON text, written as assets/minecraft/lang/<key>.json; clearCaches
     * empties it after each compress.
     */
    public HashMap languages;
    /**
     * Atlas file name including ".json" to atlas JSON, rebuilt by loadAtlases and written under
     * assets/minecraft/atlases/.
     */
    public HashMap atlases;
    public JSONObject soundsJson;
    /**
     * Texture references gathered from loaded models and scanned folders; loadAtlases turns the
     * ones outside item and block texture folders into atlas sources.
     */
    HashCodeSet textureEntries = new HashCodeSet();
    /**
     * Texture files collected by mergeItemModels from font providers and font pages; a new list is
     * created on each merge.
     */
    public List extraFiles;
    /**
     * Built by loadPackMeta and written as pack.mcmeta; clearCaches resets it to null.
     */
    JSONObject packMeta = null;

    /**
     * Reads the zip options from config and, when a real host is configured, warns in the log if
     * server.properties also sets a resource pack.
     */
    public ResourcePackGenerator(ResourcePackManager resourcePackManager) {

        this.protectZipPrimary = Main.config.getBoolean("resource-pack.zip.protect-file-from-unzip.protection_1", true);
        this.protectZipSecondary = Main.config.getBoolean("resource-pack.zip.protect-file-from-unzip.protection_2", true);
        this.ignoredExtensions = new HashSet(Main.config.getStringList("resource-pack.zip.ignore-files-ext"));
        this.textureData = ColorUtils.create(true);
        this.itemModels = new HashMap();
        this.customItemModels = new HashMap();

        // The server.properties check is skipped for NoHostHosting, so the warning only appears
        // when the plugin serves the pack itself.
        if(!(resourcePackManager.host instanceof NoHostHosting))
        {

            if(hasServerResourcePack())
            {
                // The blank error lines surround the message so it stands apart from other log
                // output.
                Log.error(" ");
                Log.error(" ");
                Log.error(" ");
                Log.error(" ");
                Log.error("[Pack] &cERROR: please remove the &6resource-pack &csetting from &6server.properties &cfile. It's in the root folder of the server. Remove it and restart.");
                Log.error(" ");
                Log.error(" ");
                Log.error(" ");
                Log.error(" ");
            }

        }

    }

    /**
     * Reads the plugin jar as a zip and copies each file under contents/ into the data folder
     * unless that file already exists, so edited copies are kept. Afterwards it rewrites gui.json
     * so bitmap providers that still point at base/black.png use char/black.png, the path
     * compressPack writes the black texture to.
     */
    public static void extractInternalContents()
    {
        // The code source can be null; then nothing is extracted and only an error is logged.
        CodeSource codeSource = Main.class.getProtectionDomain().getCodeSource();
        if(codeSource != null)
        {
            Plugin ia = Main.getInstance();
            if(Main.verbose) Log.info(ChatColor.AQUA + "[Pack] Extracting internal contents from .jar");

            URL jar = codeSource.getLocation();
            boolean foundContentsFolder = false;
            try(ZipInputStream zip = new ZipInputStream(jar.openStream()))
            {
                while(true)
                {
                    ZipEntry entry = zip.getNextEntry();
                    if(entry == null)
                        break;
                    String name = entry.getName();
                    // Directory entries are skipped; parent folders are created when each file is
                    // copied.
                    if(name.startsWith("contents/") && ! entry.isDirectory())
                    {
                        foundContentsFolder = true;
                        File folder = new File(ia.getDataFolder() + File.separator + name);
                        if(!folder.exists())
                        {
                            // The bytes come from the plugin's getResource lookup by entry name,
                            // not from the zip stream being scanned; a null stream means the file
                            // is silently skipped.
                            InputStream is = ia.getResource(name);
                            if(is != null)
                            {
                                FileUtils.copyInputStreamToFile(is, folder);
                                Log.info(ChatColor.AQUA + "[Pack] - Extracted " + name);
                            }
                        }
                    } else
                    {
                        // Scanning stops at the first entry outside contents/ after one inside was
                        // seen, which relies on all contents/ entries being contiguous in the jar.
                        if(foundContentsFolder)
                            break;
                    }
                }

                try
                {
                    // This rewrite runs on every call and writes the file back even when no
                    // provider changed.
                    File guiFont = new File(ia.getDataFolder() + "/contents/_iainternal/resourcepack/assets/_iainternal/font/gui.json");
                    if(guiFont.exists())
                    {
                        JSONObject iaFont = JsonSerializer.readJson(guiFont);
                        JSONArray providers = iaFont.getJSONArray("providers");
                        for(Object provider : providers)
                        {
                            // Each provider is cast to JSONObject; a provider without a "file"
                            // string or of another type throws, which the catch below logs without
                            // stopping startup.
                            JSONObject bitmap = (JSONObject) provider;
                            if(bitmap.getString("file").equals("base/black.png"))
                            {
                                bitmap.put("file", "char/black.png");
                            }
                        }
                        FileUtils.write(guiFont, JsonSerializer.toJsonString(iaFont));
                    }
                } catch(Throwable error)
                {
                    Log.error("[Pack] Failed to update old 'contents/_iainternal' files. Consider deleting the folder and regenerate your pack.", error);
                }

                if(Main.verbose) Log.info(ChatColor.GREEN + "[Pack] DONE extracting internal contents from .jar");
            } catch(IOException e)
            {
                Log.error("[Pack] ERROR EXTRACTING internal contents!", e);
            }
        } else
        {
            Log.error("[Pack] ERROR EXTRACTING internal contents! Try to download the plugin JAR again and restart.");
        }
    }

    public File getPackFile()
    {
        // A new File is built on each call from ItemManager.generatedZipPath, so the size, date
        // and path getters always reflect the file on disk.
        return new File(ItemManager.generatedZipPath);
    }

    public String getPackSize()
    {
        // commons-io rounds down to whole units, e.g. 1,536,000 bytes gives 1,536,000 / 1,048,576
        // = 1.46 and prints "1 MB".
        return FileUtils.byteCountToDisplaySize(getPackFile().length());
    }

    public String getPackModified()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A missing file has lastModified 0, which formats as the epoch in the server's time zone.
        return sdf.format(new Date(getPackFile().lastModified()));
    }

    public String getPackPath()
    {
        // Backslashes are replaced so Windows paths print with forward slashes like others.
        return ArrowUtil.readablePath(getPackFile()).replace("\\", "/");
    }

    public byte[] getSha1()
    {
        return sha1;
    }

    public String getHash()
    {
        return hashHex;
    }

    /**
     * Builds and saves the zip in the body passed to Scheduler.runAsync. Entries are added in a
     * fixed order: shaders, armor textures, emote files, templates, then the model, language,
     * atlas, sound, font and meta data. After finish it empties the data maps and only then saves,
     * hashing the zip on success. The running flag is set before scheduling so a caller sees it
     * immediately.
     */
    public void compressPack(Runnable onCompressed, ProgressCallback progress)
    {
        completed = false;
        running = true;

        Scheduler.runAsync(() ->
        {
            if(protectZipPrimary || protectZipSecondary)
                Log.info(ChatColor.GREEN + "[OK] Your zip file will be protected from unzip (as set in config.yml)");
            else
                Log.info(ChatColor.YELLOW + "[!] Your zip file WON'T be protected from unzip (as set in config.yml)");

            Log.info(ChatColor.AQUA + "[Pack] Compressing resource_pack ... ");

            try
            {

                ResourcePackBuilder fileWriter = new ResourcePackBuilder(ItemManager.generatedZipPath, ignoredExtensions, protectZipPrimary, protectZipSecondary);

                // Shader choice from the two flags: both off adds nothing; effects only adds f, j
                // and normal/v; scoreboard only adds f, j and sb/v2; both add f, j and sb/v. All
                // three vertex variants target the same PackPaths.textShaderVsh path.
                if(PluginConfig.hideScoreboardNumbersOldClients || PluginConfig.textEffectsEnabled)
                {
                    fileWriter.addResource("internal/s/normal/f.internal", PackPaths.textShaderFsh);
                    fileWriter.addResource("internal/s/normal/j.internal", PackPaths.textShaderJson);
                }

                if(PluginConfig.hideScoreboardNumbersOldClients)
                {
                    if(PluginConfig.textEffectsEnabled)
                    {
                        fileWriter.addResource("internal/s/sb/v.internal", PackPaths.textShaderVsh);
                    } else
                    {
                        fileWriter.addResource("internal/s/sb/v2.internal", PackPaths.textShaderVsh);
                    }
                } else if(PluginConfig.textEffectsEnabled)
                {
                    fileWriter.addResource("internal/s/normal/v.internal", PackPaths.textShaderVsh);
                }

                if(PluginConfig.vanilla117ArmorTextures || PluginConfig.optifineArmorTextures)
                {
                    if(PluginConfig.vanilla117ArmorTextures)
                    {
                        // With generated armor textures, the fragment shader template gets
                        // %TEX_RES% replaced by textureData.textureResolution, and the generated
                        // leather layers replace the vanilla ones; without them the template
                        // leather layers are used instead.
                        if(textureData.hasArmorTextures())
                        {
                            InputStream stream = getClass().getResourceAsStream("/internal/as/a.internal");
                            if(stream != null)
                            {
                                // The whole shader is read as UTF-8 lines joined with "\n", then
                                // re-encoded as UTF-8 bytes for the zip entry.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                                String shader = reader.lines().collect(Collectors.joining("\n"));
                                shader = shader.replace("%TEX_RES%", String.valueOf(textureData.textureResolution));
                                fileWriter.addStream(new ByteArrayInputStream(shader.getBytes(StandardCharsets.UTF_8)), "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.fsh");
                            } else
                            {
                                Log.error("Corrupted JAR! Can't find '/internal/as/a.internal' file inside the JAR!");
                            }
                            fileWriter.addResource("internal/as/b.internal", "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.json");
                            fileWriter.addResource("internal/as/c.internal", "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.vsh");

                            fileWriter.addBytes(textureData.leatherLayer1, "assets/minecraft/textures/models/armor/leather_layer_1.png");
                            fileWriter.addBytes(textureData.leatherLayer2, "assets/minecraft/textures/models/armor/leather_layer_2.png");

                            fileWriter.addResource("templates/textures/leather_layer_1_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
                            fileWriter.addResource("templates/textures/leather_layer_2_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");

                        } else
                        {
                            addLeatherLayers(fileWriter);
                        }
                    }

                    if(PluginConfig.optifineArmorTextures)
                    {
                        // Each optifine texture is keyed by its zip path and written from its byte
                        // buffer.
                        textureData.optifineTextures.forEach((BiConsumer<String, ByteArrayOutputStream>) (k, v) -> fileWriter.addByteStream(v, k));
                    }

                    // The armor files and the four leather paths are passed to markEntry in both
                    // armor modes, including when addLeatherLayers returned early because leather
                    // overwrite is disabled.
                    for(String armorFile : (ArrayList<String>) textureData.armorFiles)
                    {
                        fileWriter.markEntry(armorFile);
                    }

                    fileWriter.markEntry("assets/minecraft/textures/models/armor/leather_layer_1.png");
                    fileWriter.markEntry("assets/minecraft/textures/models/armor/leather_layer_2.png");
                    fileWriter.markEntry("assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
                    fileWriter.markEntry("assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");

                    fileWriter.addResource("internal/emissive.properties", "assets/minecraft/optifine/emissive.properties");

                    // Armor data is cleared here once it has been handed to the builder; the
                    // no-armor branch leaves it to resetCache in clearCaches.
                    textureData.clear();
                } else
                {   //Set back leather armor vanilla textures
                    // With neither armor option set, the vanilla-looking leather templates are
                    // still written unless disableLeatherArmorOverwrite is on.
                    addLeatherLayers(fileWriter);
                }

                if(PluginConfig.customEmotesEnabled)
                {
                    fileWriter.addResource("internal/player/parm_left_3.json", "assets/_iainternal/models/entity/player/parm_left_3.json");
                    fileWriter.addResource("internal/player/parm_left_3.json", "assets/_iainternal/models/entity/player/parm_left_3.json");
                    fileWriter.addResource("internal/player/parm_right_4.json", "assets/_iainternal/models/entity/player/parm_right_4.json");
                    fileWriter.addResource("internal/player/pbody_2.json", "assets/_iainternal/models/entity/player/pbody_2.json");
                    fileWriter.addResource("internal/player/phead_0.json", "assets/_iainternal/models/entity/player/phead_0.json");
                    fileWriter.addResource("internal/player/pleg_left_1.json", "assets/_iainternal/models/entity/player/pleg_left_1.json");
                    fileWriter.addResource("internal/player/pleg_right_5.json", "assets/_iainternal/models/entity/player/pleg_right_5.json");
                    fileWriter.addResource("internal/player/sus_6.json", "assets/_iainternal/models/entity/player/sus_6.json");

                    fileWriter.addResource("internal/pp/q.internal", PackPaths.emotePrimaryPath);
                    fileWriter.addResource("internal/pp/y.internal", PackPaths.emoteSecondaryPath);

                }

                // These templates are added on every build; empty.png and char/black.png are the
                // targets referenced by other generated files such as gui.json.
                fileWriter.addResource("templates/textures/empty.png", "assets/minecraft/textures/item/empty.png");

                fileWriter.addResource("templates/textures/black.png", "assets/minecraft/textures/char/black.png");

                fileWriter.addResource("templates/models/item/base/furniture_big_painting.json", "assets/minecraft/models/item/base/furniture_big_painting.json");
                fileWriter.addResource("templates/models/item/base/furniture_long_painting.json", "assets/minecraft/models/item/base/furniture_long_painting.json");
                fileWriter.addResource("templates/models/item/base/furniture_painting.json", "assets/minecraft/models/item/base/furniture_painting.json");
                fileWriter.addResource("templates/models/item/base/furniture_tall_painting.json", "assets/minecraft/models/item/base/furniture_tall_painting.json");

                fileWriter.addResource("templates/models/block/base/block_tile.json", "assets/minecraft/models/block/base/block_tile.json");
                fileWriter.addResource("templates/models/block/original/brown_mushroom_block.json", "assets/minecraft/models/block/original/brown_mushroom_block.json");
                fileWriter.addResource("templates/models/block/original/chorus_plant.json", "assets/minecraft/models/block/original/chorus_plant.json");
                fileWriter.addResource("templates/models/block/original/mushroom_stem.json", "assets/minecraft/models/block/original/mushroom_stem.json");
                fileWriter.addResource("templates/models/block/original/note_block.json", "assets/minecraft/models/block/original/note_block.json");
                fileWriter.addResource("templates/models/block/original/red_mushroom_block.json", "assets/minecraft/models/block/original/red_mushroom_block.json");
                fileWriter.addResource("templates/models/block/spawner.json", "assets/minecraft/models/block/spawner.json");

                // itemModels keys are bare item names, so the folder and ".json" are added here,
                // e.g. key "paper" becomes assets/minecraft/models/item/paper.json.
                itemModels.forEach((BiConsumer<String, JSONObject>) (k, v) ->
                {
                    fileWriter.addJson(v, "assets/minecraft/models/item/" + k + ".json");
                });

                customItemModels.forEach((BiConsumer<String, JSONObject>) (k, v) ->
                {
                    // customItemModels and extraModels keys are already full paths, so they are
                    // used as is.
                    fileWriter.addJson(v, k);
                });

                extraModels.forEach((BiConsumer<String, JSONObject>) (k, v) ->
                {
                    fileWriter.addJson(v, k);
                });

                languages.forEach((BiConsumer<String, String>) (k, v) ->
                {
                    fileWriter.addText(v, "assets/minecraft/lang/" + k + ".json");
                });

                atlases.forEach((BiConsumer<String, JSONObject>) (k, v) ->
                {
                    // Atlas keys keep their extension, e.g. "blocks.json" becomes
                    // assets/minecraft/atlases/blocks.json.
                    fileWriter.addJson(v, "assets/minecraft/atlases/" + k);
                });

                if(soundsJson != null)
                {
                    // sounds.json is only written when CustomSoundsLoader returned something
                    // during mergeItemModels.
                    fileWriter.addJson(soundsJson, "assets/minecraft/sounds.json");
                }

                // The same merged font is written as default.json and, when
                // fixForceUnicodeFontImages is on, also as uniform.json so font images show with
                // the forced unicode font too.
                fileWriter.addJson(fontJson, "assets/minecraft/font/default.json");

                if(PluginConfig.fixForceUnicodeFontImages)
                {
                    fileWriter.addJson(fontJson, "assets/minecraft/font/uniform.json");
                }

                fileWriter.addJson(packMeta, "pack.mcmeta");

                // finish is called before the maps are cleared; clearCaches also nulls fontJson
                // and packMeta, so loadFonts, loadPackMeta and the other load methods must run
                // again before the next compressPack.
                fileWriter.finish();

                clearCaches();
                // The hash is only recomputed when save reports success; otherwise sha1 and
                // hashHex keep their earlier values.
                if(fileWriter.save(progress))
                {
                    computeSha1();
                }

                // Progress 1.0 is reported whether or not save succeeded, so the callback always
                // ends full.
                if(progress != null) progress.run(1.0);

            } catch(Exception e)
            {
                // Any Exception is only printed, and the completion callback and flag changes
                // below still run.
                e.printStackTrace();
            }

            if(onCompressed != null)
            {
                onCompressed.run();
            }

            completed = true;
            running = false;
        });
    }

    /**
     * Writes the four template leather textures to their vanilla armor paths unless
     * disableLeatherArmorOverwrite is set, in which case the pack keeps the client's own leather
     * textures.
     */
    private void addLeatherLayers(ResourcePackBuilder fileWriter)
    {
        if(PluginConfig.disableLeatherArmorOverwrite)
            return;
        fileWriter.addResource("templates/textures/leather_layer_1.png", "assets/minecraft/textures/models/armor/leather_layer_1.png");
        fileWriter.addResource("templates/textures/leather_layer_2.png", "assets/minecraft/textures/models/armor/leather_layer_2.png");
        fileWriter.addResource("templates/textures/leather_layer_1_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
        fileWriter.addResource("templates/textures/leather_layer_2_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");
    }

    /**
     * Streams the saved zip through commons-codec SHA-1 and stores the 20-byte digest plus its hex
     * form. Any failure, checked or not, is thrown on unchanged through rethrow rather than
     * wrapped.
     */
    public byte[] computeSha1() throws IOException
    {
        try(InputStream is = new FileInputStream(getPackFile()))
        {
            sha1 = DigestUtils.sha1(is);
        } catch(Throwable error)
        {
            throw rethrow(error);
        }
        if(sha1 != null)
        {
            // Hex is lowercase, two characters per byte, e.g. bytes 0x0a, 0xff give "0aff", so a
            // SHA-1 is always 40 characters.
            hashHex = bytesToHex(sha1);
        } else
        {
            // With no digest, hashHex becomes the lowercase hex of the ASCII text "null" instead
            // of staying null.
            hashHex = BaseEncoding.base16().lowerCase().encode("null".getBytes());
        }
        return sha1;
    }

    /**
     * Installs a hash without reading the zip, applying the same hex and null-fallback rules as
     * computeSha1.
     */
    public byte[] setSha1(byte[] sha1)
    {
        this.sha1 = sha1;
        if(this.sha1 != null)
        {
            hashHex = bytesToHex(this.sha1);
        } else
        {
            hashHex = BaseEncoding.base16().lowerCase().encode("null".getBytes());
        }
        return this.sha1;
    }

    public static byte[] hexToBytes(String hex)
    {
        // Only the lowercase alphabet is accepted; an odd length or other characters make Guava's
        // decode throw IllegalArgumentException.
        return BaseEncoding.base16().lowerCase().decode(hex);
    }

    public String bytesToHex(byte[] bytes)
    {
        // A null array maps to null here, unlike the "null" text fallback in computeSha1 and
        // setSha1.
        if(bytes == null)
            return null;
        return BaseEncoding.base16().lowerCase().encode(bytes);
    }

    /**
     * Collects a model and its texture references for each custom item. Items in the minecraft
     * namespace are logged and skipped. Hidden items get models generated by ItemModelGenerator,
     * each parsed by a ModelParser keyed by its model path, while other items load theirs through
     * ItemModelLoader. A null result is ignored, and a later entry with the same key overwrites an
     * earlier one in customItemModels.
     */
    public void loadItems(HashMap itemsForCrafting)
    {
        for(CustomItem customItem : (Collection<CustomItem>) itemsForCrafting.values())
        {

            if(customItem.getNamespace().equals("minecraft"))
            {
                Log.error("Please don't use 'minecraft' as namespace. Item '" + customItem.getNamespacedID() + "'. File: " + customItem.getCategory().getFilePath());
                continue;
            }

            if(customItem.isHidden())
            {
                ItemModelGenerator collector = new ItemModelGenerator(customItem, this);
                for(Map.Entry stringJSONObjectEntry : (Set<Map.Entry>) collector.buildModels().entrySet())
                {
                    ModelParser processor = new ModelParser((String) stringJSONObjectEntry.getKey());
                    PackContents entry = processor.parseModel((JSONObject) stringJSONObjectEntry.getValue());
                    if(entry != null)
                    {
                        customItemModels.put(entry.key, entry.config);
                        textureEntries.addAll(entry.files);
                    }
                }
            } else
            {
                ItemModelLoader generator = new ItemModelLoader(customItem);
                PackContents entry = generator.loadModel();
                if(entry != null)
                {
                    customItemModels.put(entry.key, entry.config);
                    textureEntries.addAll(entry.files);
                }
            }

        }
    }

    public void loadExtraModels(HashMap itemsForCrafting)
    {
        // Replaces extraModels with the BlockstateGenerator output; compressPack needs this set
        // because it iterates the map without a null check.
        extraModels = new BlockstateGenerator(itemsForCrafting.values()).buildBlockstates();
    }

    public void loadFonts(HashMap itemsForCrafting)
    {
        // Replaces fontJson; mergeItemModels must run after this because it adds pack providers to
        // this object.
        this.fontJson = new FontProvidersBuilder(itemsForCrafting.values()).toJson();
    }

    void loadAtlases()
    {
        this.atlases = new HashMap();
        JSONObject atlasFile = new JSONObject();
        JSONArray atlasSourcesArray = new JSONArray();
        atlasFile.put("sources", atlasSourcesArray);

        atlases.put("blocks.json", atlasFile);
        List folders = ItemManager.getInstance().packFolders;
        for(File folder : (List<File>) folders)
        {
            File atlasFolder = new File(folder, "minecraft/atlases/");
            if(!atlasFolder.exists())
                continue;

            List<File> files = (ArrayList<File>) ArrowUtil.listFiles(atlasFolder, (FileFilter) pathname -> pathname.getName().endsWith(".json"));

            for(File atlasFile1 : files)
            {
                try
                {
                    JSONObject contents = JsonSerializer.readJson(atlasFile1);
                    // A missing or non-array sources field is turned into an exception so the
                    // generic catch logs the file and skips it.
                    if(!contents.containsKey("sources") || ! (contents.get("sources") instanceof JSONArray))
                        throw new RuntimeException("Atlas file has invalid 'sources' attribute.");

                    if(!atlases.containsKey(atlasFile1.getName()))
                    {
                        atlases.put(atlasFile1.getName(), contents);
                    } else
                    {
                        JSONArray extraContents = ((JSONObject) atlases.get(atlasFile1.getName())).getJSONArray("sources");
                        extraContents.addAll(contents.getJSONArray("sources"));
                    }
                } catch(JSONException ex)
                {
                    Log.error("Malformed JSON file. File: " + ArrowUtil.shortPath(atlasFile1.getAbsolutePath()));
                    Log.error(ex.getMessage());
                } catch(Throwable ex)
                {
                    Log.error("Error opening a custom atlas file. Make sure it's valid or delete it. File: " + ArrowUtil.shortPath(atlasFile1.getAbsolutePath()), ex);
                }
            }
        }

        // Pack model files are checked for missing textures; their textures join the atlas like the items' ones.
        for(File modelFile : (List<File>) ItemManager.listModelJsonFiles())
        {
            // Texture references from pack model files go into textureEntries so their textures
            // can become atlas sources below.
            PackContents entry = new FileModelParser(modelFile).load();
            if(entry != null) this.textureEntries.addAll(entry.files);
        }

        // With atlas support off, blocks.json keeps only pack-provided sources and no per-texture
        // entries.
        if(Main.config.getBoolean("resource-pack.1_19_3_atlas_support", true))
        {
            for(File iaPluginFolder : (List<File>) ItemManager.getInstance().packFolders)
            {
                AtlasFolderScanner scanner = new AtlasFolderScanner(iaPluginFolder);
                PackContents entry = scanner.scan();
                if(entry != null) this.textureEntries.addAll(entry.files);
            }

            for(PackFileEntry playerHead : (Iterable<PackFileEntry>) (Iterable) this.textureEntries)
            {
                // Textures under /textures/item/ or /textures/block/ are skipped; every other
                // reference is added to blocks.json as a separate "single" source.
                if(playerHead.path.contains("/textures/item/") ||
                        playerHead.path.contains("/textures/block/"))
                    continue;
                JSONObject texture = new JSONObject();
                texture.put("type", "single");
                texture.put("resource", playerHead.reference);
                // atlasSourcesArray is the same object stored under blocks.json, so adding here
                // changes the map entry directly.
                atlasSourcesArray.add(texture);
            }
        }

    }

    public void loadMaterialModels(Map materialModels)
    {
        // Each material and its model list becomes a MaterialOverrides model stored under its item
        // name; these entries are what mergeItemModels later merges with pack models.
        for(Map.Entry<Material, List<String>> mat : (Set<Map.Entry<Material, List<String>>>) materialModels.entrySet())
        {
            MaterialOverrides itemModel = new MaterialOverrides(mat.getKey(), mat.getValue());
            itemModels.put(itemModel.getItemName(), itemModel.getModel());
        }
    }

    public void applyTextureOptions()
    {
        // Must run before compressPack, which only reads the armor textures these calls generate.
        if(PluginConfig.vanilla117ArmorTextures)
        {
            textureData.generateVanillaArmorTextures();
        }

        if(PluginConfig.optifineArmorTextures)
        {
            textureData.generateOptifineArmorTextures();
        }
    }

    /**
     * Empties every data map and resets the texture cache after the builder has received all
     * contents. The maps must exist, and later builds rely on the load methods to fill them again.
     */
    private void clearCaches()
    {
        this.itemModels.clear();
        this.customItemModels.clear();
        this.extraModels.clear();
        this.languages.clear();
        this.atlases.clear();
        this.extraFiles.clear();
        this.textureEntries.clear();
        this.fontJson = null;
        this.packMeta = null;

        textureData.resetCache();
    }

    /**
     * Reads server.properties from the working directory. Any read failure is logged and counts as
     * no pack. True only for a value that is present, non-empty and not a single space, e.g.
     * "resource-pack=" loads as an empty string and gives false.
     */
    public static boolean hasServerResourcePack()
    {
        String resourcePackUrl;
        try
        {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("server.properties"));
            Properties serverProperties = new Properties();
            serverProperties.load(bufferedReader);
            bufferedReader.close();
            resourcePackUrl = serverProperties.getProperty("resource-pack");
        } catch(Exception e)
        {
            Log.error("Failed to read server.properties (you can probably ignore this): " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return resourcePackUrl != null && !resourcePackUrl.isEmpty() && ! resourcePackUrl.equals(" ");
    }

    /**
     * pack.mcmeta text from the pack folders first has font image placeholders replaced, then is
     * parsed. Without a file a {"pack":{}} skeleton is used. pack_format is always overwritten
     * with ReflectionUtil.getVersionIndex(), while a description is only added when missing.
     */
    public void loadPackMeta()
    {
        File packMetaFile = ItemManager.findResourcePackFile("pack.mcmeta");
        try
        {
            if(packMetaFile != null && packMetaFile.exists())
            {
                this.packMeta = JSON.parseObject(ChatStyleConstants.replaceFontImages(FileUtils.readFileToString(packMetaFile, StandardCharsets.UTF_8)));
            } else
            {
                this.packMeta = new JSONObject();
                this.packMeta.put("pack", new JSONObject());
            }
            this.packMeta.getJSONObject("pack").put("pack_format", ReflectionUtil.getVersionIndex());
            // A parsed file without a "pack" object throws here; the catch logs it and packMeta
            // stays as parsed.
            if(!this.packMeta.getJSONObject("pack").containsKey("description")) this.packMeta.getJSONObject("pack").put("description", Log.packDescription);
        } catch(Throwable ex)
        {
            Log.error("Error reading/writing pack.mcmeta file: " + ex.getMessage());
        }
    }


    /**
     * Re-encodes PNGs in every resourcePackFolders entry; this list differs from the packFolders
     * list used by the merge methods.
     */
    public void stripAllMetadata()
    {
        List folders = ItemManager.getInstance().resourcePackFolders;
        for(Object folder : folders)
        {
            compressFolder((File) folder);
        }
    }

    public static void compressFolder(File target)
    {
        compressPngs(target);
    }

    /**
     * Re-encodes every PNG under target not already flagged, overwriting a file only when the new
     * encoding is smaller. Each processed file is flagged afterwards, so later runs skip it even
     * if it was kept. Totals count the original length and the re-encoded length of every
     * processed file, e.g. a 10 KB file re-encoding to 12 KB adds 10 KB to before and 12 KB to
     * after but is not rewritten.
     */
    public static void compressPngs(File target)
    {
        Clock watch = new Clock();
        int compressedCount = 0;
        long sizeBefore = 0L;
        long sizeAfter = 0L;
        if(target.exists())
        {
            boolean writerCreated = false;
            ImageWriter writer = null;
            ImageWriteParam param = null;
            // FileUtils.listFiles with recursive true collects every .png in all subfolders.
            ArrayList files = new ArrayList<>(FileUtils.listFiles(target, new String[]{"png"}, true));
            int size = files.size();
            for(int i = 0; i < size; i++)
            {
                File png = (File) files.get(i);
                try
                {
                    if(!isCompressed(png))
                    {
                        long length = png.length();
                        sizeBefore += length;
                        BufferedImage image;
                        try(InputStream fileInput = Files.newInputStream(png.toPath());
                            ImageInputStream input = ImageIO.createImageInputStream(fileInput))
                        {
                            ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
                            reader.setInput(input, true, false);
                            // Only the first image in each file is read.
                            image = reader.read(0);
                            reader.dispose();
                        }
                        FastBytesOutStream output = new FastBytesOutStream();
                        try(MemoryCacheImageOutputStream cacheOutput = new MemoryCacheImageOutputStream(output))
                        {
                            // The writer is created once and reused for all the following images
                            if(!writerCreated)
                            {
                                // A single writer and parameter set, chosen from the first image's
                                // type, is reused for every later image.
                                writer = ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), "png").next();
                                param = writer.getDefaultWriteParam();
                                writerCreated = true;
                            }
                            writer.setOutput(cacheOutput);
                            writer.write(null, new IIOImage(image, null, null), param);
                            long newLength = output.size();
                            // Only overwrite the file when the re-encoded image is smaller
                            if(newLength < length)
                            {
                                byte[] bytes = output.raw();
                                try(OutputStream fileOutput = new FileOutputStream(png))
                                {
                                    // Only the first size() bytes of the raw buffer hold the
                                    // encoded image, so the write is limited to that count.
                                    fileOutput.write(bytes, 0, output.size());
                                    compressedCount++;
                                }
                            }
                            sizeAfter += newLength;
                            markCompressed(png);
                        }
                    }
                } catch(Throwable e)
                {
                    // A failing file is logged with its path relative to target and stays
                    // unflagged, so it is tried again on the next run.
                    Log.error("Error stripping metadata of file '" + png.getAbsolutePath().replace(target.getAbsolutePath(), "") + "': " + e.getMessage());
                }
            }
            if(writer != null)
            {
                // The shared writer is disposed once, after all files.
                writer.dispose();
            }
        } else
        {
            Log.error("Error stripping metadata. Respack folder not found!");
        }
        if(compressedCount > 0)
        {
            Log.info(ChatColor.GREEN + "Compressed " + compressedCount + " PNGs in " + watch.elapsedMillis() + "ms. " + FileUtils.byteCountToDisplaySize(sizeBefore) + "->" + FileUtils.byteCountToDisplaySize(sizeAfter));
        }
    }

    private static void markCompressed(File file)
    {
        // The "ia_compression_handled" flag is what isCompressed checks to skip files across runs.
        FileAttributes.setFlag(file, "ia_compression_handled");
    }

    private static boolean isCompressed(File file)
    {
        return FileAttributes.hasFlag(file, "ia_compression_handled");
    }

    public static void removeGroups(JSONObject model)
    {
        model.remove("groups");
    }

    /**
     * Merges pack-folder item models into the generated ones, then pack font providers into
     * fontJson, and finally rebuilds atlases and sounds. Must run after loadMaterialModels and
     * loadFonts: it reads itemModels and requires fontJson to be non-null.
     */
    public void mergeItemModels()
    {
        // A fresh list on each merge, filled below with font textures.
        extraFiles = new ArrayList<>();
        HashMap mergedCustomRaw = new HashMap();
        List folders = ItemManager.getInstance().packFolders;
        for(File folder : (List<File>) folders)
        {
            // A folder whose contents cannot be listed gives null and is skipped.
            File[] namespaceFolder = folder.listFiles(File::isDirectory);
            if(namespaceFolder == null) continue;

            File modelsFolder = new File(folder, "minecraft/models");
            if(!modelsFolder.exists()) continue;

            File itemFolder = new File(modelsFolder, "item");
            if(!itemFolder.exists()) continue;

            // Only files directly inside minecraft/models/item are read; subfolders are not.
            File[] itemFiles = itemFolder.listFiles(File::isFile);
            if(itemFiles == null) continue;

            for(File modelFile : itemFiles)
            {
                try
                {
                    JSONObject content = JsonSerializer.readJson(modelFile);
                    String fileName = modelFile.getName();
                    String fileNameWithoutExt = FilenameUtils.removeExtension(fileName);
                    // Rules per file name: a file without overrides is stored, replacing any
                    // earlier one; a first file with overrides is stored; an earlier one without
                    // overrides takes this file's array; an earlier one with overrides gets each
                    // new override appended after the checks below.
                    if(!content.containsKey("overrides"))
                    {
                        mergedCustomRaw.put(fileNameWithoutExt, content);
                        continue;
                    }

                    if(mergedCustomRaw.containsKey(fileNameWithoutExt))
                    {
                        JSONObject existingModel = (JSONObject) mergedCustomRaw.get(fileNameWithoutExt);
                        JSONArray fileContentOverridesArray = content.getJSONArray("overrides");
                        if(existingModel.containsKey("overrides"))
                        {
                            //Append overrides to existing file (ItemsAdder items)
                            JSONArray registeredOverridesArray = existingModel.getJSONArray("overrides");

                            // The existing values are collected once per file, so two new
                            // overrides with the same value in one file are not checked against
                            // each other.
                            JSONArray cmdds = (JSONArray) JsonSerializer.parseContext(existingModel).read("$.overrides[?(@.predicate)].predicate[?(@.custom_model_data)].custom_model_data");

                            for(Object fileContentOverride : fileContentOverridesArray)
                            {
                                JSONObject override = (JSONObject) fileContentOverride;

                                JSONArray predicates = (JSONArray) JsonSerializer.parseContext(override).read("$.predicate[?(@.custom_model_data)]");
                                // An override with an empty predicate match throws here, which the
                                // generic catch reports as malformed JSON and the file's remaining
                                // overrides are dropped.
                                Object customModelData = predicates.getJSONObject(0).get("custom_model_data");
                                if(customModelData != null)
                                {
                                    if(cmdds.contains(customModelData))
                                    {
                                        Log.warn("Duplicate CustomModelData " + customModelData + " for item '" + fileNameWithoutExt + "'. File: " + ArrowUtil.readablePath(modelFile));
                                        continue;
                                    }

                                    // An override is appended only when the file name resolves to
                                    // a material and no registered custom item uses that material
                                    // with the same value; an unresolved material is logged and
                                    // the override is not added.
                                    Material mat = WindowFacade.parseMaterial(fileNameWithoutExt);
                                    if(mat != null)
                                    {
                                        CustomItem existingCustomItem = ItemManager.getInstance().getItemByMaterialAndTier(mat, (Integer) customModelData);
                                        if(existingCustomItem == null)
                                        {
                                            registeredOverridesArray.add(fileContentOverride);
                                        } else
                                        {
                                            Log.warn("Skipped CustomModelData '" + customModelData + "' for item override '" + fileName + "'. Already used by ItemsAdder custom item '" + existingCustomItem.namespacedId + "'. Item file: " + existingCustomItem.getCategory().getFilePath());
                                            continue;
                                        }
                                    } else
                                    {
                                        Log.warn("Cannot find Bukkit material for model file: " + ArrowUtil.readablePath(modelFile));
                                    }
                                }
                            }

                        } else
                        {
                            //Attach as overrides
                            existingModel.put("overrides", fileContentOverridesArray);
                        }
                    } else
                    {
                        mergedCustomRaw.put(fileNameWithoutExt, content);
                    }

                } catch(IOException e)
                {
                    Log.error("Failed to process item file: " + ArrowUtil.readablePath(modelFile), e);
                } catch(Throwable e)
                {
                    // Any other failure, including bad casts and missing fields, is reported as
                    // malformed JSON with the message.
                    Log.error("Malformed JSON " + ArrowUtil.readablePath(modelFile));
                    Log.error(e.getMessage());
                }
            }
        }

        // Second phase: each generated model is merged into the pack model of the same name, whose
        // overrides gain the generated ones, or it is stored as is when no pack model exists.
        for(Map.Entry iaModel : (Set<Map.Entry>) itemModels.entrySet())
        {
            try
            {
                boolean extendModelCustomOverrides = false;
                String modName = (String) iaModel.getKey();
                JSONObject iaOverrides = (JSONObject) iaModel.getValue();

                JSONObject jsonModel = (JSONObject) mergedCustomRaw.get(modName);
                if(jsonModel != null)
                {
                    //Append overrides to existing file (ItemsAdder items)
                    if(!jsonModel.containsKey("overrides")) jsonModel.put("overrides", new JSONArray());
                    jsonModel.getJSONArray("overrides").addAll(iaOverrides.getJSONArray("overrides"));
                    extendModelCustomOverrides = true;
                } else
                {
                    jsonModel = iaOverrides;
                    mergedCustomRaw.put(modName, jsonModel);
                }

                // The combined model goes through writeSortedOverrides before its last override is
                // inspected below.
                MaterialOverrides.writeSortedOverrides(jsonModel);
                JSONArray jsonModelOverridesArray = jsonModel.getJSONArray("overrides");

                //If there are custom plugin models and it's not using the original model, let's create it
                try
                {
                    // If the last override does not point at "item/<name>", one is appended with
                    // custom_model_data one higher. Example: key "paper" with last value 10005 for
                    // another model gets
                    // {"predicate":{"custom_model_data":10006},"model":"item/paper"}.
                    if(!jsonModelOverridesArray.getJSONObject(jsonModelOverridesArray.size() - 1).getString("model").equals("item/" + (String) iaModel.getKey()))
                    {
                        JSONObject customModelDataObj = new JSONObject();
                        int currentCustomModelData = jsonModelOverridesArray.getJSONObject(jsonModelOverridesArray.size() - 1).getJSONObject("predicate").getInteger("custom_model_data");

                        customModelDataObj.put("predicate", new JSONObject());
                        customModelDataObj.getJSONObject("predicate").put("custom_model_data", currentCustomModelData + 1);
                        customModelDataObj.put("model", "item/" + (String) iaModel.getKey());
                        jsonModelOverridesArray.add(customModelDataObj);
                    }
                } catch(Exception e)
                {
                    // Overrides without a usable last entry are left as they are
                }
            } catch(Throwable e)
            {
                Log.error("Failed to process item file: " + (String) iaModel.getKey(), e);
            }
        }

        // itemModels now holds every merged model, including pack models with no generated
        // counterpart, so compressPack writes them all.
        itemModels.clear();
        itemModels.putAll(mergedCustomRaw);
        mergedCustomRaw.clear();

        if(!fontJson.containsKey("providers"))
            fontJson.put("providers", new JSONArray());

        // Font phase: each pack folder's minecraft/font/default.json is read; unreadable or
        // provider-less files are skipped after logging.
        for(File folder : (List<File>) folders)
        {

            File f = new File(folder, "minecraft/font/default.json");
            if(!f.exists()) continue;

            JSONObject content;
            try
            {
                content = JsonSerializer.readJson(f);
            } catch(JSONException ex)
            {
                Log.error("Malformed JSON file. File: " + ArrowUtil.shortPath(f.getAbsolutePath()));
                Log.error(ex.getMessage());
                continue;
            } catch(Throwable ex)
            {
                Log.error("Error opening a custom font file. Make sure it's valid or delete it. File: " + ArrowUtil.shortPath(f.getAbsolutePath()), ex);
                continue;
            }

            if(content == null || !content.containsKey("providers"))
                continue;

            // Existing chars are gathered once per file from fontJson, so they cover generated
            // providers and earlier files but not providers added from this same file.
            JSONArray providerCharsArray = getProviderChars(this.fontJson);
            JSONArray existingProviders = fontJson.getJSONArray("providers");

            providerLoop:
            for(Object provider : content.getJSONArray("providers"))
            {
                try
                {
                    JSONObject bitmapProvider = (JSONObject) provider;
                    // Providers without type or of a non-bitmap type are appended without any
                    // checks.
                    if(!bitmapProvider.containsKey("type") || !bitmapProvider.getString("type").equals("bitmap"))
                    {
                        existingProviders.add(provider);
                        continue;
                    }

                    if(!bitmapProvider.containsKey("file"))
                    {
                        Log.warn("Missing 'file' property for provider. File: " + ArrowUtil.readablePath(f));
                        Log.warn(JsonSerializer.format(bitmapProvider, true, true).replace("\\\"", "\""));
                        continue;
                    }

                    if(!bitmapProvider.containsKey("chars"))
                    {
                        Log.warn("Missing 'chars' property for provider '" + bitmapProvider.getString("file") + "'. File: " + ArrowUtil.readablePath(f));
                        continue;
                    }

                    boolean merge = true;
                    JSONArray providerCharsList = bitmapProvider.getJSONArray("chars");
                    for(Object providerCharsObj : providerCharsList)
                    {
                        // Comparison is by whole chars row string, e.g. an existing row "ab" does
                        // not clash with a new row "a". One clashing row rejects the entire
                        // provider.
                        if(providerCharsArray.contains(providerCharsObj))
                        {
                            logCharWarning("Duplicate char ", providerCharsObj, bitmapProvider, f);
                            if(JsonSerializer.isString(providerCharsObj))
                            {
                                //ItemsAdder char
                                FontImage fontImage = ItemManager.getInstance().fontManager.getByChar((String) providerCharsObj);
                                if(fontImage != null)
                                    Log.warn("It's already used by an ItemsAdder font_image '" + fontImage.getNamespacedID() + "'.");
                            }
                            merge = false;
                        }
                    }

                    if(!merge)
                    {
                        continue providerLoop;
                    }

                    if(bitmapProvider.containsKey("ascent") && bitmapProvider.containsKey("height"))
                    {
                        int ascent = bitmapProvider.getInteger("ascent");
                        int height = bitmapProvider.getInteger("height");
                        // Ascent above height only logs a warning; the provider is still merged.
                        if(ascent > height)
                        {
                            logCharWarning("Ascent " + ascent + " higher than height " + height + " ", providerCharsList, bitmapProvider, f);
                        }
                    }

                    String providerFileProperty = bitmapProvider.getString("file");
                    // Paths without the minecraft: prefix must exist as a png in the packs.
                    // "ns:font/x.png" becomes assets/ns/textures/font/x.png, while "font/x.png"
                    // becomes assets/minecraft/textures/font/x.png; a found file is merged and
                    // recorded in extraFiles, a missing one is logged and skipped.
                    if(!providerFileProperty.startsWith("minecraft:"))
                    {
                        String assetsPath;
                        if(providerFileProperty.contains(":"))
                            assetsPath = ("assets/" + providerFileProperty).replace(":", "/textures/");
                        else
                            assetsPath = "assets/minecraft/textures/" + providerFileProperty;

                        String resPath = toAssetPath(assetsPath, "png");
                        File textureFile = ItemManager.findAssetFile(resPath);
                        if(textureFile != null && textureFile.exists())
                        {
                            existingProviders.add(provider);
                            extraFiles.add(textureFile);
                        } else
                        {
                            logCharWarning("png not found for ", providerCharsList, bitmapProvider, f);
                        }
                    } else
                    {
                        //Refers to vanilla font or another plugin
                        existingProviders.add(provider);
                    }

                } catch(Throwable e)
                {
                    Log.error("Error reading JSON file: " + ArrowUtil.readablePath(f), e);
                }
            }
        }

        // Textures of every font page are added to extraFiles as well; pages without a file are
        // ignored.
        for(Map.Entry entry : ItemManager.getInstance().fontManager.pages.entrySet())
        {
            File f = ((FontImage) entry.getValue()).getTextureFile();
            if(f != null)
            {
                extraFiles.add(f);
            }
        }

        // Atlases and sounds are rebuilt at the end of every merge, so these do not need separate
        // calls.
        this.loadAtlases();
        this.soundsJson = CustomSoundsLoader.loadCustomSounds();
    }

    /**
     * Formats a char warning with the provider's file. A single-row chars array prints that row,
     * and anything else prints its JSON text, each followed by the FontImage.describeChars form.
     */
    private void logCharWarning(String what, Object providerCharsObj, JSONObject bitmapProvider, File f)
    {
        String end = "'. File: " + ArrowUtil.readablePath(f);
        String fileProperty = bitmapProvider.getString("file");
        if(providerCharsObj instanceof JSONArray)
        {
            JSONArray charsList = (JSONArray) providerCharsObj;
            if(charsList.size() == 1)
            {
                String providerCharString = charsList.getString(0);
                Log.warn(what + providerCharString + " (" + FontImage.describeChars(providerCharString) + ") '" + fileProperty + end);
            } else
            {
                Log.warn(what + providerCharsObj + " (" + FontImage.describeChars(providerCharsObj.toString()) + ") '" + fileProperty + end);
            }
        } else
        {
            Log.warn(what + providerCharsObj + " (" + FontImage.describeChars(providerCharsObj.toString()) + ") '" + fileProperty + end);
        }
    }

    /**
     * The JSONPath query returns the chars array of each provider that has one; these are
     * flattened into a single array of row strings used for duplicate checks. Each match must be a
     * Collection, or the cast throws.
     */
    JSONArray getProviderChars(JSONObject base)
    {
        JSONArray providerChars = (JSONArray) JsonSerializer.parseContext(base).read("$.providers[?(@.chars)].chars");
        JSONArray providerCharsNormalized = new JSONArray();
        for(Iterator iterator = providerChars.iterator(); iterator.hasNext(); )
        {
            Collection entry = (Collection) iterator.next();
            providerCharsNormalized.addAll(entry);
        }
        return providerCharsNormalized;
    }

    /**
     * Prefixes "assets/" when absent, turns every colon into a slash and appends the extension
     * when the path does not already end with it, e.g. "ns:font/a" with "png" gives
     * "assets/ns/font/a.png".
     */
    public static String toAssetPath(String namespacedId, String ext)
    {
        String assetPathAddon = "";
        if(!namespacedId.startsWith("assets/"))
            assetPathAddon = "assets/";
        String path = assetPathAddon + namespacedId.replace(":", "/");
        if(!path.endsWith(ext))
            path += "." + ext;
        return path;
    }

    /**
     * Like toAssetPath but each colon becomes the type folder, e.g. with a type whose str is
     * "models", "ns:item/sword" and "json" give "assets/ns/models/item/sword.json".
     */
    public static String toAssetPathWithType(String namespacedId, ResourceFolder type, String ext)
    {
        String assetPathAddon = "";
        if(!namespacedId.startsWith("assets/"))
            assetPathAddon = "assets/";
        String path = assetPathAddon + namespacedId.replace(":", "/" + type.str + "/");
        if(!path.endsWith(ext))
            path += "." + ext;
        return path;
    }

    /**
     * Checks if the id has any :, which indicates it has a namespace.
     * If there is none, it's assumed to be a minecraft default item.
     *
     * @param id The id
     */
    public static boolean isVanillaId(String id)
    {
        // Examples: "minecraft:stone" and "stone" are vanilla, "ns:stone" is not.
        return id.startsWith("minecraft:") || !id.contains(":");
    }

    /**
     * Extracts the name of the folder inside 'contents' from a file path.
     *
     * @param path Path
     * @return The folder name that's inside of 'contents'.
     */
    public static String getNamespaceFromPath(File path)
    {
        String p = ArrowUtil.readablePath(path);
        p = StringUtils.substringAfter(p, "contents/");
        p = StringUtils.substringAfter(p, "/contents/");
        return StringUtils.substringBefore(p, "/");
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable, checked or not, leaves unchanged
     * without being declared; the RuntimeException return type lets callers write "throw
     * rethrow(e)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
