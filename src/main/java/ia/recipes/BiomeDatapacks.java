/*
 * Writes a per-namespace biome datapack into the first loaded world's folder, and reads block
 * biomes with a null fallback. createDatapack creates
 * datapacks/ia_<namespace>/data/<namespace>/worldgen/biome. It adds pack.mcmeta only when that
 * folder is first made. It then parses a fixed plains-style biome template, overrides the chosen
 * effect colors and writes <biomeName>.json. The singleton holds only the BiomeApi implementation,
 * looked up from ServiceLocator on first request.
 */
package ia.recipes;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

@Deprecated
public final class BiomeDatapacks {
    /**
     * Looked up when the instance is built, and getInstance builds the instance on the first
     * getApi call.
     */
    final BiomeApi api = (BiomeApi) ServiceLocator.getImplementation(BiomeApi.class);
    static BiomeDatapacks instance;

    BiomeDatapacks() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    private static BiomeDatapacks getInstance() {
        if (instance == null) {
            instance = new BiomeDatapacks();
        }

        return instance;
    }

    public static BiomeApi getApi() {
        return getInstance().api;
    }

    public static void createDatapack(String namespace, String biomeName, int waterColor, int foliageColor, int grassColor) {
        // The first world in the server's list decides where the datapack is written; an empty
        // list throws IndexOutOfBoundsException here.
        World world = (World) Bukkit.getServer().getWorlds().get(0);
        // replace applies only to the "/worldgen/biome" literal, since a method call binds tighter
        // than +, so the earlier '/' separators reach File as written.
        File worldgenBiomeFolder = new File(world.getWorldFolder(), "datapacks/ia_" + namespace + "/data/" + namespace + "/worldgen/biome".replace("/", File.separator));
        File datapackFolder = new File(world.getWorldFolder(), ("datapacks/ia_" + namespace + "/").replace("/", File.separator));
        // pack.mcmeta is written only when the biome folder did not exist yet, so later biomes in
        // the same namespace reuse the existing pack file.
        if (!worldgenBiomeFolder.exists()) {
            worldgenBiomeFolder.mkdirs();
            String mcmetaContent = "{\n  \"pack\": {\n    \"pack_format\": 6,\n    \"description\": \"ItemsAdder - colored fluids\"\n  }\n}";

            try {
                FileUtils.write(new File(datapackFolder, "pack.mcmeta"), mcmetaContent);
            } catch (IOException e) {
                Log.error("Failed to write pack.mcmeta of " + namespace + " datapack");
                e.printStackTrace();
            }
        }

        // The two templates differ only in precipitation: newer servers get the boolean
        // has_precipitation, older ones the string precipitation "rain".
        JsonObject toWrite;
        if (ChatVersionFlags.isAtLeast1193) {
            toWrite = (JsonObject)ItemManager.gson.fromJson("{\n  \"surface_builder\": \"minecraft:grass\",\n  \"depth\": 0.125,\n  \"scale\": 0.05,\n  \"temperature\": 0.8,\n  \"downfall\": 0.4,\n  \"has_precipitation\": true,\n  \"category\": \"plains\",\n  \"effects\": {\n    \"sky_color\": 7907327,\n    \"fog_color\": 12638463,\n    \"water_color\": 4159204,\n    \"water_fog_color\": 329011,\n    \"foliage_color\": 7842607,\n    \"grass_color\": 9551193\n  },\n  \"starts\": [],\n  \"spawners\": {},\n  \"spawn_costs\": {},\n  \"carvers\": {},\n  \"features\": []\n}", JsonObject.class);
        } else {
            toWrite = (JsonObject)ItemManager.gson.fromJson("{\n  \"surface_builder\": \"minecraft:grass\",\n  \"depth\": 0.125,\n  \"scale\": 0.05,\n  \"temperature\": 0.8,\n  \"downfall\": 0.4,\n  \"precipitation\": \"rain\",\n  \"category\": \"plains\",\n  \"effects\": {\n    \"sky_color\": 7907327,\n    \"fog_color\": 12638463,\n    \"water_color\": 4159204,\n    \"water_fog_color\": 329011,\n    \"foliage_color\": 7842607,\n    \"grass_color\": 9551193\n  },\n  \"starts\": [],\n  \"spawners\": {},\n  \"spawn_costs\": {},\n  \"carvers\": {},\n  \"features\": []\n}", JsonObject.class);
        }

        // -1 keeps the template color and any other value replaces it; for example waterColor 255
        // sets both water_color and water_fog_color to 255, while grassColor -1 leaves grass_color
        // at its template value.
        if (waterColor != -1) {
            toWrite.getAsJsonObject("effects").addProperty("water_color", waterColor);
        }

        if (waterColor != -1) {
            toWrite.getAsJsonObject("effects").addProperty("water_fog_color", waterColor);
        }

        if (foliageColor != -1) {
            toWrite.getAsJsonObject("effects").addProperty("foliage_color", foliageColor);
        }

        if (grassColor != -1) {
            toWrite.getAsJsonObject("effects").addProperty("grass_color", grassColor);
        }

        // An existing file for the same biome name is overwritten; a write failure is logged and
        // the method still returns normally.
        File jsonFile = new File(worldgenBiomeFolder, biomeName + ".json");

        try {
            FileUtils.write(jsonFile, ItemManager.gson.toJson(toWrite));
        } catch (IOException e) {
            Log.error("Failed to write datapack for: " + namespace + ":" + biomeName);
            e.printStackTrace();
        }

    }

    /**
     * Has an empty body, so calling it does nothing beyond loading the class.
     */
    public static void init() {
    }

    @Nullable
    public static Biome getBiome(Block block) {
        try {
           return block.getBiome();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * The result is null only when getBiome yields null and defaultBiome is itself null.
     */
    public static Biome getBiomeOrDefault(Block block, Biome defaultBiome) {
        Biome biome = getBiome(block);
        if (biome == null) {
            biome = defaultBiome;
        }

        return biome;
    }
}
