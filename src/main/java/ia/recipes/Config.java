/*
 * Acts as the central registry and runtime driver for animated entity models. The `models` map
 * holds loaded blueprints keyed by namespaced id. Every spawned ModeledEntity goes into a master
 * list, with secondary indexes by entity UUID, entity id, world and bone part id. Seat passengers
 * and running emote sessions are kept in maps keyed by UUID. Loading methods build EntityModel or
 * AdvancedPlayerModel objects and pass them through addModel into `models`. Spawn and attach
 * methods then build ModeledEntity instances from those blueprints and register them through
 * addRenderer, and the remove methods undo that registration. The lazily created singleton starts
 * repeating Bukkit scheduler tasks and a single-thread executor that drive animation, viewer
 * refresh, seats and equipment. indexEmotes must run after models are loaded to fill the emote
 * lookups that playAnimation and getEmoteModelIds read.
 */
package ia.recipes;

import org.apache.commons.lang.StringUtils;
import com.google.common.collect.ImmutableList;

import dev.lone.LoneLibs.Holder;
import dev.lone.LoneLibs.data.HashMapPrimitive;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;

/**
 * One instance is normally reached through getInstance; several static helpers also call
 * getInstance internally, so they act on that shared instance.
 */
public class Config
{
    /**
     * Static and public, so it is shared by every instance. Both executor tasks in startTasks
     * increment it, and disable does not reset it.
     */
    public static int tickCount = 0;
    /**
     * This is the period of the animation executor task: 50 ms per run gives 20 runs a second,
     * which matches tickRate.
     */
    public static final int tickIntervalMs = 50; // 20 times per second
    /**
     * These three periods are passed to the Bukkit scheduler in ticks: 5 ticks (0.25 s) for the
     * location and animation check, 200 ticks (10 s) for equipment, and 20 ticks (1 s) for seats.
     * renderPeriodTicks is also given to the second executor task, where it is converted as
     * milliseconds, giving a 200 ms period.
     */
    private static final long checkPeriodTicks = 5;
    private static final long renderPeriodTicks = 200;
    private static final long seatPeriodTicks = 20;
    public static final int cooldownTicks = 40;
    public static final int tickRate = 20;
    public static final double defaultSpeed = 0.3f;
    public static final long emoteCheckDelay = 10;
    public static final double mountSeatOffset = 1.75;

    /**
     * These keys name values stored in a Bukkit entity's persistent data container.
     * customEntityKey holds the model id that restoreFromEntity reads back.
     * customEntityPlayerSkinKey holds the skin name that applySkin and restoreFromEntity fall back
     * to.
     */
    public static final NamespacedKey mountSeatKey = new NamespacedKey("itemsadder", "entity_mount_seat");
    public static final NamespacedKey mountSeatCustomEntityKey = new NamespacedKey("itemsadder", "entity_mount_seat_custom_entity");
    public static final NamespacedKey customEntityKey = new NamespacedKey("itemsadder", "custom_entity");
    public static final NamespacedKey customEntityPlayerSkinKey = new NamespacedKey("itemsadder", "custom_entity_player_skin");

    /**
     * Id of the built-in player model. loadPlayerAnimations splits it at the colon into namespace
     * and name. spawnModelAt and spawnWithViewers refuse to spawn it without a player or skin
     * name.
     */
    public static final String PLAYER_MODEL_ID = "_iainternal:player";
    public static final String PLAYER_MODEL_PATH = "_iainternal/models/entity/player/";
    public static final String PLAYER_ANIMATIONS_EXTENSION = "player_animations";
    public static final String PLAYER_ADVANCED_ANIMATIONS_EXTENSION = "player_advanced_animations";
    public static final String PLAYER_NAME = "player";
    public static final String PLAYER_ANIMATIONS_PATH = "internal/player/player.player_animations";

    public static final String ENCODED_SKIN_DATA = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";


    /**
     * Registry of loaded blueprints keyed by namespaced model id. addModel puts into it, and
     * clearModels and clearAll empty it. Loading a second model with the same id replaces the
     * earlier blueprint.
     */
    public final Map<String, ModelBlueprint> models = Collections.synchronizedMap(new HashMap<>());
    /**
     * Master list of live renderers that every timer task walks by index. The maps below are
     * secondary indexes that addRenderer and the remove methods keep in step with it.
     */
    private final List<ModeledEntity> renderers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only for renderers attached to a real entity, so renderers spawned at a bare location
     * cannot be found by UUID or entity id.
     */
    private final Map<UUID, ModeledEntity> renderersByUuid = Collections.synchronizedMap(new HashMap<>());
    private final Map<Integer, ModeledEntity> renderersById = Collections.synchronizedMap(new HashMapPrimitive());
    private final Map<World, ArrayList<ModeledEntity>> renderersByWorld = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps each bone's client-side armor stand id to its renderer, so an id taken from a packet
     * can be resolved through getRendererById or getRendererByPart.
     */
    private final Map<Integer, ModeledEntity> renderersByPartId = Collections.synchronizedMap(new HashMapPrimitive());
    /**
     * These three emote lookups are filled by indexEmotes and read by findModels, playAnimation
     * and the getters.
     */
    private List<String> emoteNames = new ArrayList<>();
    private HashMap<String, ModelBlueprint> emoteModelsByName = new HashMap<>();
    private List<String> emoteModelIds = new ArrayList<>();
    /**
     * Maps a passenger's UUID to the seat they occupy, so one entity holds at most one seat.
     * mountSeat and mountToRenderer add entries; removePassengerByUuid and removeSeat remove them.
     */
    private final Map<UUID, SeatMount> passengers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds at most one running emote session per player UUID; playEmote stops an existing session
     * before putting a new one.
     */
    private final Map<UUID, RenderSession> emotePlayers = Collections.synchronizedMap(new HashMap<>());
    public final List trackedEntities = Collections.synchronizedList(new ArrayList<>());
    private static Config instance;
    /**
     * disable sets this flag and nothing here clears it. While it is true, a newly constructed
     * Config skips listener registration and task start.
     */
    private static boolean disabled;

    public static boolean isInitialized()
    {
        // Lets callers test for the singleton without triggering construction, which getInstance
        // would do.
        return instance != null;
    }

    public static Config getInstance()
    {
        // Created on first use without locking. Construction registers the listener and starts
        // every timer, so the first call needs a running plugin.
        if (instance == null)
            instance = new Config();
        return instance;
    }

    Config()
    {
        // The `scheduler` field initializer has already run before this body, so startTasks can
        // schedule on the executor.
        if (!disabled)
        {
            listener = new EntityEventListener();
            listener.register(Main.getInstance());
            startTasks();
        }
    }

    /**
     * The instance is left in place but emptied. clearAll disposes renderers and empties every
     * registry, then the Bukkit tasks registered for this class are cancelled. Shutting down the
     * executor stops further animation and view-range runs.
     */
    public void disable()
    {
        disabled = true;
        clearAll();
        Scheduler.cancelTasks(getClass());
        scheduler.shutdown();
    }

    public boolean hasPlayerModel()
    {
        return models.containsKey(PLAYER_MODEL_ID);
    }

    public int getRendererCount()
    {
        return renderers.size();
    }

    private EntityEventListener listener;

    public void clearModels()
    {
        models.clear();
    }

    /**
     * The match is a case-sensitive substring match, so "bear" finds both "mobs:bear" and
     * "mobs:polar_bear". If nothing matches, the result is an immutable one-element list holding
     * "MobNotFound". If every match is then filtered out as the player model or an emote model,
     * the result is an empty list instead.
     */
    public List<String> findModels(String input, boolean includePlayer)
    {
        Set<String> keys = models.keySet();
        List<String> foundModels = new ArrayList<>();
        for (String id : keys)
        {
            if (id.contains(input))
                foundModels.add(id);
        }
        if (foundModels.size() > 0)
        {
            if (!includePlayer)
                foundModels.remove(Config.PLAYER_MODEL_ID);
            foundModels.removeAll(emoteModelIds);
            return foundModels;
        }
        return Collections.singletonList("MobNotFound");
    }

    /**
     * The model is registered only when loadAnimationFile returns true and nothing throws;
     * otherwise the method returns null and nothing is added. bbmodelFilePath becomes the
     * blueprint's modelPath, and isRegister is fixed to false while isInitCall and assignPartIds
     * are fixed to true.
     */
    public AdvancedPlayerModel loadPlayerModel(String namespace,
                                               String modelName,
                                               String resourcesFilePath,
                                               String bbmodelFilePath,
                                               EntityType entityType,
                                               boolean loadModel,
                                               boolean addToDatabase,
                                               boolean dispose,
                                               boolean dontTint,
                                               boolean autoTintOverrides,
                                               boolean nightVision,
                                               double range,
                                               String skin,
                                               String base64,
                                               double speed,
                                               double eyeLevel)
    {
        AdvancedPlayerModel playerModel;
        try
        {
            playerModel = new AdvancedPlayerModel(namespace, modelName);
            if (!playerModel.loadAnimationFile(resourcesFilePath)) return null;
        } catch (Exception e)
        {
            Log.error("Failed to load custom player model entity: " + namespace + ":" + modelName);
            e.printStackTrace();
            return null;
        }
        Log.info("Loaded player model " + namespace + ":" + modelName);
        addModel(bbmodelFilePath, entityType, loadModel, addToDatabase, dispose, dontTint, autoTintOverrides, nightVision, range, skin, base64, speed, eyeLevel, playerModel, false, true, true);
        return playerModel;
    }

    /**
     * The model is built from the given model data string. Any exception from loadModel returns
     * null without touching `models`; otherwise the blueprint is stored under the model's
     * namespaced id.
     */
    public EntityModel loadCustomEntity(String namespace,
                                        String modelName,
                                        String resourcesFilePath,
                                        String bbmodelData,
                                        boolean hideParts,
                                        String modelPath,
                                        EntityType entityType,
                                        boolean loadModel,
                                        boolean addToDatabase,
                                        boolean dispose,
                                        boolean dontTint,
                                        boolean autoTintOverrides,
                                        boolean nightVision,
                                        double range,
                                        String skin,
                                        String base64,
                                        double speed,
                                        double eyeLevel,
                                        boolean isRegister)
    {
        EntityModel model;
        try
        {
            model = new EntityModel(namespace, modelName);
            model.loadModel(resourcesFilePath, bbmodelData, hideParts);
        } catch (Exception e)
        {
            Log.error("Failed to load custom entity: " + namespace + ":" + modelName);
            e.printStackTrace();
            return null;
        }
        addModel(modelPath, entityType, loadModel, addToDatabase, dispose, dontTint, autoTintOverrides, nightVision, range, skin, base64, speed, eyeLevel, model, isRegister, true, true);
        return model;
    }

    /**
     * Unlike the two loaders above, this returns nothing and passes isInitCall and assignPartIds
     * through. A false load result or an exception leaves `models` unchanged, so callers can only
     * detect failure by looking the id up afterwards.
     */
    public void registerModel(String namespace,
                            String modelName,
                            String pathOrBbmodelData,
                            String modelPath,
                            EntityType entityType,
                            boolean loadModel,
                            boolean addToDatabase,
                            boolean dispose,
                            boolean dontTint,
                            boolean autoTintOverrides,
                            boolean nightVision,
                            double range,
                            String skin,
                            String base64,
                            double speed,
                            double eyeLevel,
                            boolean isRegister,
                            boolean isInitCall,
                            boolean assignPartIds)
    {
        try
        {
            EntityModel model = new EntityModel(namespace, modelName);
            if (!model.loadAnimationFile(pathOrBbmodelData))
                return;
            addModel(modelPath, entityType, loadModel, addToDatabase, dispose, dontTint, autoTintOverrides, nightVision, range, skin, base64, speed, eyeLevel, model, isRegister, isInitCall, assignPartIds);
        }
        catch (Exception e)
        {
            Log.error("Failed to load custom entity: " + namespace + ":" + modelName);
            e.printStackTrace();
        }
    }

    /**
     * The list and the world index always receive the renderer, keyed by its world at registration
     * time. The UUID and entity-id maps receive it only when an entity is attached. For part ids,
     * a later renderer whose bone has the same armor stand id overwrites the earlier entry.
     */
    void addRenderer(ModeledEntity renderer)
    {
        renderers.add(renderer);
        if (renderer.entityRef.hasEntity())
        {
            renderersByUuid.put(renderer.getEntity2().getUniqueId(), renderer);
            renderersById.put(renderer.getEntity2().getEntityId(), renderer);
        }
        renderersByWorld.computeIfAbsent(renderer.entityRef.getWorld(), (world) -> new ArrayList<>()).add(renderer);
        renderer.bonesByName.forEach((s, b) -> renderersByPartId.put(b.clientEntity.armorStandId, renderer));
    }

    /**
     * Wraps the model and its flags in a blueprint, applies view range, skin name, skin data,
     * speed and eye height, and stores it under the model's namespaced id.
     */
    void addModel(String modelPath,
                  EntityType entityType,
                  boolean loadModel,
                  boolean addToDatabase,
                  boolean dispose,
                  boolean dontTint,
                  boolean autoTintOverrides,
                  boolean nightVision,
                  double range,
                  String skin,
                  String base64,
                  double speed,
                  double eyeLevel,
                  EntityModel model,
                  boolean isRegister, boolean isInitCall,
                  boolean assignPartIds)
    {
        ModelBlueprint blueprint = new ModelBlueprint(model, modelPath, entityType, loadModel, addToDatabase, dispose, dontTint, autoTintOverrides, nightVision, isRegister, isInitCall, assignPartIds);
        blueprint.setViewRange(range);
        blueprint.setSkinName(skin);
        blueprint.setSkinUrl(base64);
        blueprint.setSpeed(speed);
        blueprint.setEyeHeight(eyeLevel);
        models.put(model.getNamespacedID(), blueprint);
    }

    /**
     * The bundled player animation resource is loaded as the model under PLAYER_MODEL_ID. Every
     * model folder is then scanned recursively for player_animations files, whose emotes are
     * merged into that one model. A null model stops the method before any scan.
     */
    public void loadPlayerAnimations()
    {
        // Index 0 of PLAYER_MODEL_ID split at the colon is the namespace, and index 1, used below,
        // is the model name.
        String namespace = PLAYER_MODEL_ID.split(":")[0];
        try
        {
            // The arguments are: hideParts true, empty modelPath, zombie type, loadModel false,
            // addToDatabase true, nightVision true, view range 20, no skin, and -1 for both speed
            // and eye level.
            EntityModel model = loadCustomEntity(namespace, PLAYER_MODEL_ID.split(":")[1], PLAYER_NAME, Main.readResource(PLAYER_ANIMATIONS_PATH), true, "", EntityType.ZOMBIE, false, true, false, false, false, true, 20.0, null, null, -1f, -1f, false);
            if (model == null)
            {
                Log.error("Failed to read player animation data. player model is null.");
                return;
            }
            for (File folder : ItemManager.listAllModelFolders())
            {
                // The extension filter is given without a dot, and the boolean makes the search
                // recursive into subfolders.
                FileUtils.listFiles(folder, new String[]{PLAYER_ANIMATIONS_EXTENSION}, true).forEach(file -> {
                    try
                    {
                        // A file is skipped when a model using advanced syntax already sits in the
                        // same directory. The return only ends this lambda call, so the remaining
                        // files still load.
                        if (isDuplicateAnimationFile(file))
                        {
                            Log.warn("Warning: Skipped loading of a '." + PLAYER_ANIMATIONS_EXTENSION + "' file.");
                            Log.warn("Found both '." + PLAYER_ADVANCED_ANIMATIONS_EXTENSION + "' and '." + PLAYER_ANIMATIONS_EXTENSION + "' file in folder.");
                            Log.warn("Please delete the folder and regenerate it using Blockbench. File: " + ArrowUtil.readablePath(file));
                            return;
                        }
                        // The emote prefix is the file's namespace, an underscore and the file
                        // name without extension; for example, namespace mypack and
                        // dances.player_animations give mypack_dances.
                        model.loadEmotes(file,
                                ResourcePackGenerator.getNamespaceFromPath(file) + "_" + FilenameUtils.removeExtension(file.getName()),
                                FileUtils.readFileToString(file, StandardCharsets.UTF_8.toString()));
                    }
                    catch (Exception e)
                    {
                        // The catch is per file, so one broken file is logged and the scan
                        // continues with the next.
                        Log.error("Failed to load player animations from file: " + file.getAbsolutePath());
                        e.printStackTrace();
                    }
                });
            }
        }
        catch (IOException e)
        {
            Log.error("Failed to read player animation data.");
            e.printStackTrace();
        }
    }

    /**
     * Each advanced animation file found becomes its own emote model through loadEmoteModel.
     * Because the duplicate check reads models already registered, a second file in a directory
     * whose model has already loaded is skipped.
     */
    public void loadAdvancedPlayerAnimations()
    {
        for (File folder : ItemManager.listAllModelFolders())
        {
            FileUtils.listFiles(folder, new String[]{PLAYER_ADVANCED_ANIMATIONS_EXTENSION}, true).forEach(file -> {
                try
                {
                    if (isDuplicateAnimationFile(file))
                    {
                        Log.warn("Warning: Skipped loading of advanced player animations. Found duplicate. Please delete it and regenerate it using Blockbench. File: " + ArrowUtil.readablePath(file));
                        return;
                    }

                    // The namespace is the folder four levels above the file, and assetsPath is
                    // its direct parent folder. For example,
                    // mypack/x/y/dance/e.player_advanced_animations gives the model id
                    // mypack:dance.
                    String namespace = file.getParentFile().getParentFile().getParentFile().getParentFile().getName();
                    String assetsPath = file.getParentFile().getName();
                    // The second argument is the normalized absolute path after the first
                    // "assets/", such as "mypack/models/dance/e.player_advanced_animations".
                    // substringAfter yields an empty string when "assets/" is absent.
                    Config.getInstance().loadEmoteModel(namespace + ":" + assetsPath, StringUtils.substringAfter(ArrowUtil.normalizePath(file.getAbsolutePath()), "assets/"));
                }
                catch (Exception e)
                {
                    Log.error("Failed to load player animations from file: " + file.getAbsolutePath());
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * The player model is skipped. The method returns true at the first advanced-syntax model
     * whose files share the new file's directory, and false when none does or `models` is empty.
     */
    private boolean isDuplicateAnimationFile(File newFile)
    {
        for (Map.Entry<String, ModelBlueprint> entry : Config.getInstance().models.entrySet())
        {
            String id = entry.getKey();
            ModelBlueprint blueprint = entry.getValue();
            if (id.equals(Config.PLAYER_MODEL_ID))
                continue;
            if (blueprint.model.usesAdvancedSyntax)
            {
                if (blueprint.model.isInSameDirectory(newFile))
                    return true;
            }
        }
        return false;
    }

    public void loadEmoteModel(String modelId, String bbmodelPath)
    {
        // The id must contain a colon, because index 1 of the split is read directly. bbmodelPath
        // is the file that gets loaded, and the full modelId is stored as the blueprint's
        // modelPath.
        AdvancedPlayerModel model = loadPlayerModel(modelId.split(":")[0], modelId.split(":")[1], bbmodelPath, modelId, EntityType.ZOMBIE, false, true, false, false, false, true, 20.0, null, null, -1.0, -1.0);
        if (model == null)
            return;
        Log.info(ChatColor.AQUA + "------ Loaded custom player model with emotes: " + model.getNamespacedID());
    }

    /**
     * Each child key of the "emotes" section is an animation name, looked up across the emote
     * models. Entries without an id, or with a name no model knows, are logged and skipped.
     * Defaults apply when keys are absent: enabled true, hide equipment false, can move false, and
     * all four cancel conditions true.
     */
    public void loadEmotes(ConfigFile c)
    {
        ConfigurationSection emotes = c.getConfigurationSection("emotes");
        if (emotes == null)
            return;
        for (String emoteKey : emotes.getKeys(false))
        {
            ConfigurationSection emote = emotes.getConfigurationSection(emoteKey);
            String id = emote.getString("id", null);
            if (id == null)
            {
                Log.warn("Missing id for emote '" + emoteKey + "'. File:" + c.getFilePath());
                continue;
            }
            // findEmote stores the model it scanned in this holder. The disabled branch below
            // reads the owning model back from pair.v to remove the animation from it.
            Holder pair = Holder.empty();
            Animation animation = findEmote(emoteKey, pair);
            if (animation == null)
            {
                Log.warn("Unknown emote '" + emoteKey + "'. File:" + c.getFilePath());
                continue;
            }

            // A disabled emote is removed from its model, so later findEmote or playEmote calls
            // for that name no longer find it in that model.
            if (!emote.getBoolean("enabled", true))
            {
                ((EntityModel) pair.v).removeAnimation(emoteKey);
                continue;
            }

            animation.setHideEquipment(
                    emote.getBoolean("hide_equipment.helmet", false),
                    emote.getBoolean("hide_equipment.mainhand", false),
                    emote.getBoolean("hide_equipment.offhand", false)
            );
            animation.setCanPlayerMove(emote.getBoolean("can_player_move", false));
            animation.setCancelConditions(
                    emote.getBoolean("cancel_conditions.sneak", true),
                    emote.getBoolean("cancel_conditions.take_damage", true),
                    emote.getBoolean("cancel_conditions.deal_damage", true),
                    emote.getBoolean("cancel_conditions.in_air", true)
            );
        }
    }

    public ModeledEntity spawnDefault(String modelId, Location spawnLocation, boolean checkFacing)
    {
        // checkFacing is passed through, and update and sneaking are both false, so the model is
        // spawned through spawn2.
        return spawnModelAt(modelId, null, spawnLocation, checkFacing, false, false);
    }

    public ModeledEntity spawnRenderer(String modelId, Location spawnLocation, boolean isDamaged, boolean isMoving, boolean destroyWithChunk)
    {
        // The arguments go to spawnModelAt in order: isDamaged as checkFacing, isMoving as update
        // and destroyWithChunk as sneaking.
        return spawnModelAt(modelId, null, spawnLocation, isDamaged, isMoving, destroyWithChunk);
    }

    public ModeledEntity spawnWithViewers(String modelId, Location spawnLocation, String skin, List<Player> viewers, boolean checkFacing, boolean needsUpdate, boolean sneaking, Consumer layers)
    {
        // Returns null when there is no location or world, or when the player model is requested
        // without a skin.
        if (spawnLocation == null || spawnLocation.getWorld() == null)
            return null;

        if (skin == null && modelId.equals(PLAYER_MODEL_ID))
            return null;

        ModeledEntity renderer = new ModeledEntity(models.get(modelId), true);
        renderer.checkFacing = checkFacing;
        renderer.needsUpdate = needsUpdate;
        renderer.sneaking = sneaking;
        // attacking marks a renderer shown only to chosen viewers. showToWorldViewer and
        // onPlayerLeaveWorld leave such renderers' viewer lists alone, refreshViewer resends to
        // them instead, and destroyRenderer does not show them to the whole world.
        renderer.attacking = true;

        // With needsUpdate, createAt is used and the layers callback runs right away with null;
        // otherwise spawnWith receives the callback itself.
        if (needsUpdate)
        {
            renderer.createAt(spawnLocation);
            if (layers != null)
                layers.accept(null);
        }
        else
            renderer.spawnWith(spawnLocation, layers);

        // Only the listed players are added as viewers; this renderer is never shown to the world.
        for (Player viewer : viewers)
            renderer.addViewerNow(viewer, true);

        if (skin != null)
            renderer.changePlayerSkin(skin);

        addRenderer(renderer);
        return renderer;
    }

    /**
     * Returns null when the location or world is missing, the id is unknown, or a name is missing
     * for the player model or an advanced-syntax model. The `player` string is used as the skin
     * name. update chooses createAt over spawn2.
     */
    public ModeledEntity spawnModelAt(String modelId , String player, Location location,  boolean checkFacing, boolean update, boolean sneaking)
    {
        if (location == null || location.getWorld() == null)
            return null;

        ModelBlueprint blueprint = models.get(modelId);
        if (blueprint == null)
            return null;
        if (player == null && modelId.equals(PLAYER_MODEL_ID))
            return null;
        if (blueprint.model.usesAdvancedSyntax && player == null)
            return null;

        ModeledEntity modeledEntity = new ModeledEntity(blueprint, true);
        // The renderer is shown to every player in the world before spawning.
        modeledEntity.showToWorld(location.getWorld());
        modeledEntity.checkFacing = checkFacing;
        modeledEntity.sneaking = sneaking;
        modeledEntity.needsUpdate = update;
        if (update)
            modeledEntity.createAt(location);
        else
            modeledEntity.spawn2(location);
        if (player != null)
            modeledEntity.changePlayerSkin(player);
        addRenderer(modeledEntity);
        return modeledEntity;
    }

    public ModeledEntity attachToEntity(String modelId, LivingEntity entity, boolean loops)
    {
        return attachModelToEntity(modelId, null, entity, true, loops, false, true);
    }

    /**
     * A renderer already registered for the entity is removed first, so the UUID index keeps one
     * renderer per entity. isPlaying is passed as the constructor's second flag.
     */
    public ModeledEntity attachModelToEntity(String modelId, String skinName, LivingEntity entity, boolean checkFacing, boolean isPlaying, boolean sneaking, boolean setEffect)
    {
        // Handles re-rendering for already rendered entities
        if (isRendered(entity))
            removeCustomEntity(entity);

        ModeledEntity renderer = new ModeledEntity(models.get(modelId), isPlaying);
        renderer.checkFacing = checkFacing;
        renderer.sneaking = sneaking;
        renderer.showToWorld(entity.getWorld());
        renderer.attachTo(entity, setEffect);
        // Render skin using the skin name, otherwise fall to persistent skin data
        applySkin(skinName, entity, renderer);
        addRenderer(renderer);
        return renderer;
    }

    public ModeledEntity attachToEntityWithViewers(String modelId , String skin, LivingEntity entity, List<Player> viewers, boolean checkFacing, boolean disposeOnFarAway)
    {
        // Handles re-rendering for already rendered entities
        if (isRendered(entity))
            removeCustomEntity(entity);

        // disposeOnFarAway goes into the constructor's second flag. Unlike attachModelToEntity,
        // the renderer is not shown to the world; only the given viewers are added.
        ModeledEntity renderer = new ModeledEntity(models.get(modelId), disposeOnFarAway);
        renderer.checkFacing = checkFacing;
        renderer.attacking = true;
        renderer.attachTo(entity, true);
        // Render skin using the skin name, otherwise fall to persistent skin data
        applySkin(skin, entity, renderer);
        for (Player player : viewers)
            renderer.addViewerNow(player, true);
        addRenderer(renderer);
        return renderer;
    }

    /**
     * An explicit skin name wins. Otherwise the skin stored on the entity is used, and if neither
     * exists the renderer's skin is left unchanged.
     */
    private void applySkin(String skinName, LivingEntity entity, ModeledEntity renderer)
    {
        if (skinName == null)
        {
            String data = entity.getPersistentDataContainer().get(customEntityPlayerSkinKey, PersistentDataType.STRING);
            if (data != null)
                renderer.changePlayerSkin(data);
        }
        else
            renderer.changePlayerSkin(skinName);
    }

    public ModeledEntity restoreRenderer(LivingEntity entity)
    {
        // disableAi true means any renderer already on the entity is removed before a new one is
        // built.
        return restoreFromEntity(entity, true);
    }

    public ModeledEntity restoreFromEntity(LivingEntity entity, boolean disableAi)
    {
        // Only entities carrying the model id tag are restored; any other entity gives null with
        // no change.
        if (isTaggedCustomEntity(entity))
        {
            if (disableAi)
                removeCustomEntity(entity);
            String id = entity.getPersistentDataContainer().get(customEntityKey, PersistentDataType.STRING);
            ModelBlueprint blueprint = models.get(id);
            // If removal ran above, an unknown id leaves the entity with no renderer at all.
            if (blueprint == null)
                return null;
            String skinName = entity.getPersistentDataContainer().get(customEntityPlayerSkinKey, PersistentDataType.STRING);
            ModeledEntity renderer = new ModeledEntity(blueprint, true);
            renderer.showToWorld(entity.getWorld());
            // The blueprint configures the entity before the renderer attaches to it, and the skin
            // is applied only after registration.
            blueprint.setupEntity(entity, null, false);
            renderer.attachTo(entity, true);
            addRenderer(renderer);
            if (skinName != null)
                renderer.changePlayerSkin(skinName);
            return renderer;
        }
        return null;
    }

    /**
     * The renderer stays registered; only its client-side parts are rebuilt. Animations are
     * paused, and a shared renderer is shown to the world again. Each viewer's part entities are
     * destroyed, then every bone and any mount packets are sent again. Finally viewers are updated
     * and the animator is reset to its start.
     */
    public void destroyRenderer(ModeledEntity renderer)
    {
        if (renderer == null)
            return;
        renderer.pauseAll();
        // Send back entity
        if (!renderer.attacking)
            renderer.showToWorld(renderer.getWorld2());
        // Destroying the client entity
        int viewersLength = renderer.viewers.size();
        for (int i = 0; i < viewersLength; i++)
        {
            Viewer viewer = (Viewer) renderer.viewers.get(i);
            viewer.hidden = true;
            ItemFrameUtil.getInstance().destroyEntities(viewer.player, renderer.getEntityIds());
        }

        int viewersLength2 = renderer.viewers.size();
        for (int i = 0; i < viewersLength2; i++)
        {
            // The second pass clears the hidden flag and resends each bone to the same viewers
            // whose entities were just destroyed, so the parts reappear under fresh spawn packets.
            Viewer viewer = (Viewer) renderer.viewers.get(i);
            renderer.bonesByName.forEach((s, b) -> {
                viewer.hidden = false;
                b.sendTo(viewer);
                if (b.config.type == BoneType.MOUNT)
                {
                    if (b.getMount() != null)
                        b.getMount().sendMountPacket();
                }
            });
        }

        renderer.updateViewers();
        renderer.animator.reset();
    }

    /**
     * Overwrites any earlier id. restoreFromEntity later reads this value to find the blueprint.
     */
    public static void setCustomEntityId(Entity entity, String id)
    {
        entity.getPersistentDataContainer().set(customEntityKey, PersistentDataType.STRING, id);
    }

    public static void setPlayerSkinId(Entity entity, String data)
    {
        entity.getPersistentDataContainer().set(customEntityPlayerSkinKey, PersistentDataType.STRING, data);
    }

    /**
     * Four Bukkit timers handle location, equipment and seats, two one-shot Bukkit tasks handle
     * delayed checks, and two executor tasks handle animation frames and view range. Every task
     * reads the shared renderer list by index, so renderers added or removed by other methods take
     * effect on the next run.
     */
    public void startTasks()
    {
        // This task runs every 5 ticks. A renderer whose world changed, or which moved at least
        // one block short of the view distance since the last check, is rebuilt through
        // destroyRenderer. For example, a view distance of 10 chunks gives 160 blocks, so a jump
        // of 159 blocks triggers it.
        Scheduler.runTimer((task) -> {
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity renderer = renderers.get(i);
                int blockRange = renderer.getLocation().getWorld().getViewDistance() * 16;
                boolean changedWorld = renderer.currentLocation.getWorld() != renderer.getLocation().getWorld();
                if (changedWorld || renderer.currentLocation.distance(renderer.getLocation()) >= (blockRange - 1))
                    destroyRenderer(renderer);

                // Updating currentLocation after the check makes the next comparison measure only
                // movement within one period.
                renderer.currentLocation = renderer.getLocation();

                // Fly takes priority over walk, and walk over idle, so an entity moving through
                // the air queues the fly animation.
                if (renderer.isInAir())
                    renderer.queueAnim(renderer.getFlyAnim());
                else if (renderer.isMoving())
                    renderer.queueAnim(renderer.getWalkAnim());
                else
                    renderer.queueAnim(renderer.getIdleAnim());

                List<Viewer> viewers = renderer.getViewers();
                for (int i1 = 0; i1 < viewers.size(); i1++)
                {
                    Viewer viewer = viewers.get(i1);
                    viewer.refresh();
                }
            }
        }, 0, checkPeriodTicks);

        // Equipment is refreshed on every renderer every 200 ticks, regardless of viewers.
        Scheduler.runTimer((task) -> {
            for (int i = 0; i < renderers.size(); i++)
                renderers.get(i).updateEquipment();
        }, 0, renderPeriodTicks);

        // Every second, fire state is synced and each occupied seat's stand is resynced and its
        // mount packet resent.
        Scheduler.runTimer((task) -> {
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity renderer = renderers.get(i);
                renderer.syncFire();
                for (SeatMount seat : renderer.mounts)
                {
                    if (seat.hasPassenger())
                    {
                        seat.syncStand();
                        seat.sendVisibleMountPacket();
                    }
                }
            }
        }, 0, seatPeriodTicks);

        // On the same one-second period, occupied seats move their stands, then viewers, scale and
        // view range are updated.
        Scheduler.runTimer((task) -> {
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity renderer = renderers.get(i);
                for (SeatMount seat : renderer.mounts)
                {
                    if (seat.hasPassenger())
                        seat.moveStand();
                }
                renderer.updateViewers();
                renderer.applyScale();
                renderer.updateViewRange();
            }
        }, 0, Config.seatPeriodTicks);

        // This runs once, 10 ticks after start. It collects renderers whose attached entity is
        // invalid or dead while the animator runs. Removal happens only after the scan because
        // removeCustomEntity shrinks the list being indexed.
        Scheduler.runLater(() -> {
            List<ModeledEntity> removalList = new ArrayList<>();
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity modeledEntity = renderers.get(i);
                if (modeledEntity.entityRef.hasEntity() && modeledEntity.animator.running)
                {
                    if (!modeledEntity.getEntity2().isValid() || modeledEntity.getEntity2().isDead())
                        removalList.add(modeledEntity);
                }
            }
            for (ModeledEntity renderer : removalList) {
                removeCustomEntity(renderer.getEntity2());
            }
        }, emoteCheckDelay);

        // The animation loop runs every 50 ms on the executor thread, off the server thread. It
        // skips renderers being disposed or without viewers. The Throwable catch matters because
        // an exception escaping a scheduleAtFixedRate task stops all later runs. tickCount sits
        // outside the try, so it increments even after a failure.
        scheduler.scheduleAtFixedRate(() -> {
            try {
                for (int i = 0; i < renderers.size(); i++)
                {
                    ModeledEntity renderer = renderers.get(i);
                    if (!renderer.disposing && renderer.getViewers().size() != 0)
                    {
                        renderer.getAnimator().update();
                        renderer.emitParticles();
                        List<Viewer> viewers = renderer.getViewers();
                        for (int i1 = 0; i1 < viewers.size(); i1++) {
                            viewers.get(i1).sendTick();
                        }
                    }
                }
            } catch (final Throwable t) {
                t.printStackTrace();
            }
            tickCount++;
        }, 0, TimeUnit.MILLISECONDS.toNanos(tickIntervalMs), TimeUnit.NANOSECONDS);

        // Every 200 ms, each viewer farther than the renderer's viewRange gets pauseFor, and every
        // other viewer gets hideFrom. Here tickCount increments inside the try.
        scheduler.scheduleAtFixedRate(() -> {
            try {
                for (int i = 0; i < renderers.size(); i++)
                {
                    ModeledEntity renderer = renderers.get(i);
                    if (!renderer.disposing && renderer.getViewers().size() != 0)
                    {
                        List<Viewer> viewers = renderer.getViewers();
                        for (int i1 = 0; i1 < viewers.size(); i1++)
                        {
                            Viewer viewer = viewers.get(i1);
                            if (viewer.distance > renderer.viewRange)
                                renderer.pauseFor(viewer);
                            else
                                renderer.hideFrom(viewer);
                        }
                    }
                }
                tickCount++;
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }, 0, TimeUnit.MILLISECONDS.toNanos(renderPeriodTicks), TimeUnit.NANOSECONDS);

        // Runs once, one tick after start, moving the stands of occupied seats on renderers that
        // have mounts.
        Scheduler.runLater(() -> {
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity renderer = renderers.get(i);
                if (renderer.hasMounts())
                {
                    for (SeatMount seat : renderer.mounts)
                    {
                        if (seat.hasPassenger())
                            seat.moveStand();
                    }
                }
            }
        }, 1);
    }

    /**
     * As an instance field initializer, this is created before the constructor body runs, so
     * startTasks can use it; disable shuts it down.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Only renderers registered in the player's current world are considered, and renderers for
     * chosen viewers are left out.
     */
    public void showToWorldViewer(Player player)
    {
        ArrayList<ModeledEntity> renderers = renderersByWorld.get(player.getWorld());
        if (renderers == null)
            return;

        for (int i = 0; i < renderers.size(); i++)
        {
            ModeledEntity renderer = renderers.get(i);
            // Single viewer entities should not be added
            if (!renderer.attacking)
                renderer.addViewerNow(player, true);
        }
    }

    public void removeViewer2(Player player, ModeledEntity renderer)
    {
        renderer.removeViewer(player);
    }

    /**
     * The player is removed from every registered renderer, whatever its world.
     */
    public void removeViewerFromAll(Player player)
    {
        for (int i = 0; i < renderers.size(); i++)
        {
            ModeledEntity renderer = renderers.get(i);
            renderer.removeViewer(player);
        }
    }

    /**
     * The dispose loop sits inside the player loop, so with N players online each renderer is
     * disposed N times. With nobody online no renderer is disposed; only the indexes are cleared.
     * Emote name lists and emote model ids are not cleared here.
     */
    public void clearAll()
    {
        for (Player player : Bukkit.getOnlinePlayers())
        {
            for (int i = 0; i < renderers.size(); i++)
            {
                ModeledEntity renderer = renderers.get(i);
                renderer.dispose(false);
                removeViewer2(player, renderer);
            }
        }
        renderers.clear();
        renderersByUuid.clear();
        renderersById.clear();
        renderersByWorld.clear();
        renderersByPartId.clear();
        passengers.clear();
        emotePlayers.clear();
        trackedEntities.clear();
        models.clear();
    }

    /**
     * Shared renderers in the player's world add the player as a viewer, while chosen-viewer
     * renderers only resend to them. Both then update that viewer.
     */
    public void refreshViewer(Player player)
    {
        ArrayList<ModeledEntity> renderers = renderersByWorld.get(player.getWorld());
        if (renderers == null)
            return;
        for (int i = 0; i < renderers.size(); i++)
        {
            ModeledEntity renderer = renderers.get(i);
            if (!renderer.attacking)
                renderer.addViewerNow(player, true);
            else
                renderer.resendTo(player);
            renderer.updateViewer(player);
        }
    }

    /**
     * Renderers in the world being left are paused for the player. Only shared renderers also drop
     * the player as a viewer, so chosen-viewer renderers keep them listed.
     */
    public void onPlayerLeaveWorld(World world, Player player)
    {
        ArrayList<ModeledEntity> renderers = renderersByWorld.get(world);
        if (renderers == null)
            return;
        for (int i = 0; i < renderers.size(); i++)
        {
            ModeledEntity renderer = renderers.get(i);
            renderer.pauseForPlayer(player);
            // Single viewer entities should not be added
            if (!renderer.attacking)
                renderer.removeViewer(player);
        }
    }

    /**
     * Only entities with an attached, registered renderer count; persistent tags alone do not.
     */
    public boolean isRendered(Entity entity)
    {
        return renderersByUuid.containsKey(entity.getUniqueId());
    }

    public boolean hasRendererFor(UUID uid)
    {
        return renderersByUuid.containsKey(uid);
    }

    /**
     * The search starts with a 200-block cap, and each renderer no farther than the current best
     * tightens it. For example, renderers at 50 and then 30 blocks first set the cap to 50, then
     * 30, and the second wins. Ties go to the later one, and the result is null if none is within
     * 200 blocks.
     */
    public ModeledEntity getNearestRenderer(Location location)
    {
        List<ModeledEntity> modeledEntities = renderersByWorld.get(location.getWorld());
        if (modeledEntities == null)
            return null;
        ModeledEntity closest = null;
        double range = 200f;
        for (int i = 0; i < modeledEntities.size(); i++)
        {
            ModeledEntity renderer = modeledEntities.get(i);
            double between = renderer.getLocation().distance(location);
            if (between > range)
                continue;
            closest = renderer;
            range = between;
        }
        return closest;
    }

    public static boolean isTaggedCustomEntity(Entity entity)
    {
        return entity.getPersistentDataContainer().has(customEntityKey, PersistentDataType.STRING);
    }

    /**
     * True for either a registered renderer or a persistent model id tag, so an unloaded but
     * tagged entity still counts.
     */
    public boolean isCustomEntity(Entity entity)
    {
        return renderersByUuid.containsKey(entity.getUniqueId())
                || isTaggedCustomEntity(entity);
    }

    public ModelBlueprint getModel(String modelId)
    {
        return models.get(modelId);
    }

    public ModeledEntity getRendererByUuid(UUID uid)
    {
        return renderersByUuid.get(uid);
    }

    public ModeledEntity getRendererOf(Entity entity)
    {
        return entity != null ? renderersByUuid.get(entity.getUniqueId()) : null;
    }

    public Entity getTargetEntity(Player player)
    {
        // Casts a 5-block ray from the player against entities. Only a hit entity with a
        // registered renderer is returned; otherwise the result is null.
        PlayerRaycast rawTrace = new PlayerRaycast(player, 5.0);
        boolean hit = rawTrace.trace(RayTarget.ENTITY);
        if (!hit)
            return null;
        if (!rawTrace.hasHitEntity())
            return null;
        Entity entity = rawTrace.getHitEntity();
        if (!isRendered(entity))
            return null;
        return entity;
    }

    public ModeledEntity getRendererById(int entityId)
    {
        // The part-id map is checked first and the entity-id map is the fallback; the fallback
        // lookup runs even when the part id matches.
        return renderersByPartId.getOrDefault(entityId, renderersById.get(entityId));
    }

    public ModeledEntity getRendererByPart(int partId)
    {
        return renderersByPartId.get(partId);
    }

    public ImmutableList<ModeledEntity> getRenderers()
    {
        // Returns a snapshot, so callers can iterate while the live list changes; Guava's copyOf
        // throws if the list holds a null.
        return ImmutableList.copyOf(renderers);
    }

    public void removePartIds(ModeledEntity renderer)
    {
        // Drops the entry for each bone's armor stand id; the renderer itself stays in the other
        // indexes.
        renderer.bonesByName.forEach((s, b) -> renderersByPartId.remove(b.clientEntity.armorStandId));
    }

    /**
     * The renderer is disposed, then removed from the list and from the world list of its current
     * world. Passengers seated on it are dismounted. The UUID and entity-id entries are removed
     * even when no renderer was found.
     */
    public void removeCustomEntity(Entity entity)
    {
        if (entity == null)
            return;
        ModeledEntity renderer = getRendererByUuid(entity.getUniqueId());
        if (renderer != null)
        {
            renderer.disposeNow();
            renderers.remove(renderer);
            ArrayList<ModeledEntity> entityList = renderersByWorld.get(renderer.getWorld2());
            if (entityList != null)
                entityList.remove(renderer);
        }
        // The passengers map is iterated through a copy because removePassengerByUuid removes
        // entries from the live map.
        Map<UUID, SeatMount> copy = new HashMap<>(passengers);
        copy.forEach((id, seat) -> {
            if (seat.getEntity() == renderer)
                removePassengerByUuid(id);
        });
        renderersByUuid.remove(entity.getUniqueId());
        renderersById.remove(entity.getEntityId());
    }

    /**
     * A renderer with an entity goes through removeCustomEntity so the UUID and id maps are
     * cleared too. One without an entity gets the same disposal, list removal and passenger
     * cleanup directly.
     */
    public void removeRendererEntry(ModeledEntity renderer)
    {
        if (renderer != null)
        {
            if (renderer.getEntity2() != null)
            {
                removeCustomEntity(renderer.getEntity2());
                return;
            }
            renderer.disposeNow();
            renderers.remove(renderer);
            ArrayList<ModeledEntity> entityList = renderersByWorld.get(renderer.getWorld2());
            if (entityList != null)
                entityList.remove(renderer);
        }
        Map<UUID, SeatMount> copy = new HashMap<>(passengers);
        copy.forEach((id, seat) -> {
            if (seat.getEntity() == renderer)
                removePassengerByUuid(id);
        });
    }

    /**
     * For a player entity, any emote session is closed and dropped first. The renderer is then
     * despawned with the given flags and removed from the registries.
     */
    public void stopAndRemove(ModeledEntity renderer, boolean delayedEntityDeath, boolean remove)
    {
        if (renderer.getEntity2() instanceof Player)
        {
            RenderSession session = emotePlayers.get(renderer.getEntity2().getUniqueId());
            if (session != null)
            {
                session.close();
                emotePlayers.remove(renderer.getEntity2().getUniqueId());
            }
        }
        renderer.despawn(delayedEntityDeath, remove);
        removeRendererEntry(renderer);
    }

    /**
     * This reads the UUID of the renderer's entity, so the session renderer must be attached to an
     * entity. The session is closed before despawn and removal.
     */
    public void stopEmote(RenderSession session, boolean delayedEntityDeath, boolean remove)
    {
        ModeledEntity renderer = session.renderer;
        session.close();
        emotePlayers.remove(renderer.getEntity2().getUniqueId());
        renderer.despawn(delayedEntityDeath, remove);
        removeRendererEntry(renderer);
    }

    /**
     * Removal, which already disposes the renderer, runs before the second disposeNow call.
     */
    public void disposeRenderer(ModeledEntity renderer)
    {
        removeRendererEntry(renderer);
        renderer.disposeNow();
    }

    /**
     * Refuses, returning false, when the entity already occupies any seat. Otherwise the passenger
     * is set on the seat and the map records it.
     */
    public boolean mountSeat(LivingEntity passenger, SeatMount mount)
    {
        boolean isPassenger = isPassenger(passenger);
        if (isPassenger)
            return false;
        mount.setPassenger(passenger);
        passengers.put(passenger.getUniqueId(), mount);
        return true;
    }

    public boolean mountToRenderer(LivingEntity passenger, ModeledEntity renderer)
    {
        boolean isPassenger = isPassenger(passenger);
        if (isPassenger)
            return false;
        // Returns false when the renderer has no free mount, leaving the passenger unseated.
        SeatMount mount = renderer.getFreeMount();
        if (mount == null)
            return false;
        mount.setPassenger(passenger);
        passengers.put(passenger.getUniqueId(), mount);
        return true;
    }

    public void removePassenger(LivingEntity passenger)
    {
        removePassengerByUuid(passenger.getUniqueId());
    }

    /**
     * An unknown UUID is ignored. The seat releases its passenger before the map entry is dropped.
     */
    public void removePassengerByUuid(UUID uid)
    {
        SeatMount mount = passengers.get(uid);
        if (mount == null)
            return;
        mount.removePassenger();
        passengers.remove(uid);
    }

    /**
     * The map entry is removed first, while seat.passenger still provides the UUID, and only then
     * is the passenger released.
     */
    public void removeSeat(SeatMount seat)
    {
        if (seat == null || seat.passenger == null)
            return;
        passengers.remove(seat.passenger.getUniqueId());
        seat.removePassenger();
    }

    public void removeSeats(ModeledEntity renderer)
    {
        for (SeatMount seat : renderer.mounts)
            removeSeat(seat);
    }

    public boolean isPassenger(LivingEntity entity)
    {
        return passengers.containsKey(entity.getUniqueId());
    }

    public boolean isPassengerOf(LivingEntity passenger, ModeledEntity renderer)
    {
        SeatMount mount = passengers.get(passenger.getUniqueId());
        if (mount == null)
            return false;
        // Compares by identity the renderer that owns the seat's part with the given renderer.
        return mount.part.entity == renderer;
    }

    public SeatMount getSeat(LivingEntity entity)
    {
        return passengers.get(entity.getUniqueId());
    }

    /**
     * The player is dismounted first, then placed 1.5 blocks above the highest motion-blocking
     * block, so a surface at 64 gives y 65.5. With sync true the teleport is handed to
     * Scheduler.runSync instead of running inline.
     */
    public void teleportToGround(Player player, boolean sync)
    {
        removePassenger(player);
        Location location = player.getLocation().clone();
        int highest = BlockChecks.surfaceHeight(location.getChunk(), location.getBlockX(), location.getBlockZ(), HeightMap.MOTION_BLOCKING);
        location.setY(highest + 1.5F);
        if (sync)
            Scheduler.runSync(() -> player.teleport(location));
        else
            player.teleport(location);
    }

    /**
     * The renderer is flagged and built not playing. If emoteName is given but the model lacks it,
     * the method returns null before anything is shown or registered. Idle, walk, fly and death
     * animations are cleared, so the location task queues null animations for it.
     */
    public ModeledEntity spawnEmoteRenderer(LivingEntity entity, String playerSkin, Location spawnLoc, String emoteModelId, String emoteName)
    {
        ModeledEntity renderer = new ModeledEntity(models.get(emoteModelId), false);
        renderer.setFlagged(true);
        if (emoteName != null)
            if (renderer.getAnim(emoteName) == null)
                return null;
        renderer.showToWorld(spawnLoc.getWorld());
        renderer.setIdleAnim((Animation) null);
        renderer.setWalkAnim((Animation) null);
        renderer.setFlyAnim(null);
        renderer.setDeathAnim(null);
        // Without an entity, the model spawns at the location and pushes to viewers immediately.
        // With an entity, it attaches without applying the effect. The skin is applied in both
        // cases after registration.
        if (entity == null)
        {
            renderer.spawn2(spawnLoc);
            renderer.updateViewers();
            addRenderer(renderer);
        }
        else
        {
            renderer.attachTo(entity, false);
            addRenderer(renderer);
        }
        renderer.changePlayerSkin(playerSkin);
        return renderer;
    }

    public ModeledEntity getEmoteRenderer(Player player)
    {
        RenderSession session = getEmotePlayer(player);
        if (session == null)
            return null;
        else
            return session.renderer;
    }

    public RenderSession getEmotePlayer(Player player)
    {
        return emotePlayers.get(player.getUniqueId());
    }

    /**
     * The steps run in order. A cancelled play event stops here, and an unknown emote or a failed
     * spawn returns UNKNOWN_EMOTE. An airborne player returns CANCELLED when the animation cancels
     * in air. Any running emote is stopped before the new renderer and session are created.
     */
    public EmoteStatus playEmote(Player player, String emoteName)
    {
        if (!EventUtils.fireEvent(new PlayerEmotePlayEvent(player, emoteName)))
            return EmoteStatus.CANCELLED;
        Holder emote = Holder.empty();
        Animation animation = findEmote(emoteName, emote);
        // points() tells whether findEmote stored a model in the holder; a found animation also
        // needs its owning model.
        if (animation == null || !emote.points())
            return EmoteStatus.UNKNOWN_EMOTE;
        if (!player.isOnGround() && animation.cancelInAir)
            return EmoteStatus.CANCELLED;
        if (getEmotePlayer(player) != null)
            stopPlayerEmote(player);
        ModeledEntity renderer = spawnEmoteRenderer(player, player.getName(), player.getLocation(), ((EntityModel) emote.v).getNamespacedID(), emoteName);
        if (renderer == null)
            return EmoteStatus.UNKNOWN_EMOTE;
        RenderSession session = new RenderSession(player, renderer);
        emotePlayers.put(player.getUniqueId(), session);
        // After 43 ticks, about 2.15 s at 20 ticks a second, the session sends the animation's
        // start tick as a slot, unless the session has already closed.
        Scheduler.runLater(() -> {
            if (session.closed.get())
                return;
            session.sendSlot((int) animation.startTick);
        }, 43);
        // The completion callback is moved to the main thread before onEmoteFinished runs.
        renderer.playAnimNamedFull(emoteName, 0, false, () -> Scheduler.runSync(() -> onEmoteFinished(session)));
        return EmoteStatus.PLAY;
    }

    /**
     * Only advanced-syntax models are scanned. The holder is set to each scanned model, so when
     * the name is not found it ends up pointing at the last one scanned and the result is null.
     * Iteration follows HashMap order, so a name shared by two models resolves to whichever comes
     * first.
     */
    private Animation findEmote(String emoteName, Holder emote)
    {
        Animation animation = null;
        for (Map.Entry<String, ModelBlueprint> entry : models.entrySet())
        {
            ModelBlueprint blueprint = entry.getValue();
            if (!blueprint.model.usesAdvancedSyntax)
                continue;
            animation = blueprint.model.animationsByName.get(emoteName);
            emote.to(blueprint.model);
            if (animation != null)
                break;
        }
        return animation;
    }

    /**
     * The emote model is taken from the index that indexEmotes builds. An unindexed name returns
     * flags with nothing played. If the renderer already uses that model, the animation plays in
     * place. Otherwise a renderer of the emote model is attached to the same entity, replacing the
     * current one, and the returned flags carry that model id.
     */
    public static DisplayFlags playAnimation(ModeledEntity renderer, String animName)
    {
        ModelBlueprint blueprint = getInstance().getEmoteModelsByName().get(animName);
        if (blueprint == null)
            return new DisplayFlags(false, false, null);
        String modelId = blueprint.model.getNamespacedID();
        if (modelId.equals(renderer.getModelId()))
        {
            renderer.playAnimNamedFull(animName, 0, false, () -> resetToIdle(renderer));
            return new DisplayFlags(true, false, null);
        }
        else
        {
            ModeledEntity modeledEntity = spawnEmoteModel(modelId, renderer.getPlayerSkin(), renderer.getEntity2());
            modeledEntity.playAnimNamedFull(animName, 0, false, () -> resetToIdle(modeledEntity));
            return new DisplayFlags(true, true, modelId);
        }
    }

    /**
     * A renderer that is not the player model is replaced one tick later by the player model
     * playing idle. The check is repeated inside the task, so a renderer that became a player
     * model in that tick is left alone.
     */
    private static void resetToIdle(ModeledEntity renderer)
    {
        if (!isPlayerRenderer(renderer)) {
            Scheduler.runLater(() -> {
                if (!isPlayerRenderer(renderer))
                    spawnEmoteModel(PLAYER_MODEL_ID, renderer.getPlayerSkin(), renderer.getEntity2()).playAnimByName("idle");
            }, 1);
        }
        else
        {
            renderer.playAnimByName("idle");
        }
    }

    /**
     * attachToEntity removes any renderer already on the entity. The skin is applied only when
     * given, then the effect and scale.
     */
    private static ModeledEntity spawnEmoteModel(String modelId, String playerSkin, LivingEntity entity)
    {
        ModeledEntity modeledEntity = getInstance().attachToEntity(modelId, entity, true);
        if (playerSkin != null)
            modeledEntity.changePlayerSkin(playerSkin);
        modeledEntity.applyEffect();
        modeledEntity.applyScale();
        return modeledEntity;
    }

    public ModelBlueprint getPlayerModel()
    {
        return models.get(PLAYER_MODEL_ID);
    }

    public List<String> getEmoteNames()
    {
        return emoteNames;
    }

    public List<String> getAllModelIds() // Gets all model ids including player
    {
        return getModelIds(true);
    }

    /**
     * With includePlayer false, advanced-syntax emote models are filtered out by flag;
     * PLAYER_MODEL_ID itself is not checked by id.
     */
    public List<String> getModelIds(boolean includePlayer)
    {
        List<String> modelIds = new ArrayList<>();
        for (Map.Entry<String, ModelBlueprint> entry : getInstance().models.entrySet())
        {
            if (!includePlayer)
                if (entry.getValue().model.usesAdvancedSyntax)
                    continue;
            modelIds.add(entry.getKey());
        }
        return modelIds;
    }

    /**
     * Names are gathered from the player model, minus the first "idle", and then from every
     * advanced-syntax model. emoteNames is replaced each call, but emoteModelIds and
     * emoteModelsByName are appended to, so repeated calls add duplicate ids. A name shared by two
     * models maps to the one iterated last.
     */
    public void indexEmotes()
    {
        List<String> animationNames = new ArrayList<>();
        ModelBlueprint playerModel = getInstance().getPlayerModel();
        if (playerModel != null)
        {
            animationNames.addAll(playerModel.model.getAnimationsNames());
            animationNames.remove("idle");
        }
        for (Map.Entry<String, ModelBlueprint> entry : models.entrySet())
        {
            ModelBlueprint blueprint = entry.getValue();
            if (blueprint.model.usesAdvancedSyntax)
            {
                blueprint.model.animationsByName.forEach((s, a) -> animationNames.add(s));
                emoteModelIds.add(blueprint.model.getNamespacedID());
                blueprint.model.animationsByName.forEach((s, d) -> emoteModelsByName.put(s, blueprint));
            }
        }
        emoteNames = animationNames;
    }

    public List<String> getEmoteModelIds() {
        return emoteModelIds;
    }

    public HashMap<String, ModelBlueprint> getEmoteModelsByName() {
        return emoteModelsByName;
    }

    public static boolean isPlayerRenderer(ModeledEntity renderer)
    {
        return renderer.getModelId().equals(PLAYER_MODEL_ID);
    }

    public void fireEmoteEnd(Player player, Animation animation)
    {
        // When a session existed, stopPlayerEmote has already fired the end event, so the method
        // returns. Otherwise a STOP event is fired with the given animation's name.
        if (stopPlayerEmote(player)) return;
        EventUtils.fireEvent(new PlayerEmoteEndEvent(player, animation.name, PlayerEmoteEndEvent.Cause.STOP));
    }

    /**
     * Fires a STOP end event with the current animation name, then stops without delayed entity
     * death; returns whether a session was running.
     */
    public boolean stopPlayerEmote(Player player)
    {
        RenderSession session = getEmotePlayer(player);
        if (session != null)
        {
            EventUtils.fireEvent(new PlayerEmoteEndEvent(player, session.renderer.animator.nameOr(null), PlayerEmoteEndEvent.Cause.STOP));
            stopEmote(session, false, false);
            return true;
        }
        return false;
    }

    /**
     * A renderer already disposing means the emote was stopped earlier, so no FINISHED event is
     * fired twice. Otherwise the event fires and the renderer is removed with delayed entity
     * death.
     */
    private void onEmoteFinished(RenderSession session)
    {
        if (session.renderer.disposing) return;
        EventUtils.fireEvent(new PlayerEmoteEndEvent(session.player, session.renderer.animator.nameOr(null), PlayerEmoteEndEvent.Cause.FINISHED));
        stopAndRemove(session.renderer, true, false);
    }
}
