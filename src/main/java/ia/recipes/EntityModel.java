/*
 * Builds an entity model from JSON. loadModel reads the hitbox, eye height, rotation mode and
 * bones, allocates custom model data per bone and per scale, reorders the bones, passes the HEAD
 * type from parents to children, and then parses the animations in the same file. loadEmotes first
 * adds locator bones under a namespace prefix, then parses animations that can refer to them.
 * Bones must be loaded before animations, since timelines and particle locators are resolved by ID
 * from bonesById and any that are not found are skipped. loadAnimationFile finds the asset,
 * records its path and feeds it to loadModel.
 */
package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.io.FileUtils;
import org.bukkit.Material;
import org.apache.commons.lang.StringUtils;

/**
 * Represents a custom model for any entity.
 */
public class EntityModel extends NamespacedId
{
    /**
     * Holds the same Animation objects as animationsByName; removeAnimation keeps the two in step.
     */
    public LinkedHashMap<String, Animation> animationsByVariable = new LinkedHashMap<>();
    public LinkedHashMap<String, Animation> animationsByName = new LinkedHashMap<>();
    /**
     * Bone ID to Bone. loadModel rebuilds its order, and loadLocators adds keys of the form
     * namespace + "_" + bone name.
     */
    public LinkedHashMap bonesById = new LinkedHashMap();
    public boolean usesAdvancedSyntax;
    public EulerAngles hitboxPos;
    public EulerAngles hitboxSize;
    /**
     * Stays -999 until a file with an eyes_height block is loaded.
     */
    public double eyesHeight;
    /**
     * Defaults; the first HEAD bone read can override them.
     */
    public float maxHeadRotX = 70, maxHeadRotY = 45;
    public RotationMode rotationMode;
    public boolean ignorePlayerPose;
    /**
     * Once set, later HEAD bones, even in a later loadModel call, no longer change the head
     * rotation limits.
     */
    private boolean headRotLimitsRead;

    /**
     * Set by loadAnimationFile and used only by isInSameDirectory.
     */
    private String filePath;

    /**
     * @param namespace The namespace of this model
     * @param id        The ID
     */
    public EntityModel(String namespace, String id)
    {
        super(namespace, id);
        eyesHeight = -999;
    }

    public void loadModel(String modelName, String fileContent, boolean usesAdvancedSyntax)
    {
        // Overrides the value the constructor set; loadAnimationFile passes the field itself, so a
        // subclass's true value is kept.
        this.usesAdvancedSyntax = usesAdvancedSyntax;
        JSONObject json = JSON.parseObject(fileContent);

        // Optional; hasHitbox reports true only when both pos and size were read.
        if (json.containsKey( "hitbox"))
        {
            JSONObject hitbox = json.getJSONObject("hitbox");
            hitboxPos = JsonSerializer.readVector(hitbox.getJSONArray("pos"));
            hitboxSize = JsonSerializer.readVector(hitbox.getJSONArray("size"));
        }
        if (json.containsKey( "eyes_height"))
        {
            JSONObject eyesHeightJson = json.getJSONObject("eyes_height");
            // An eyes_height block without a height key gives 0, not the -999 marker.
            eyesHeight = JsonSerializer.getDouble(eyesHeightJson, "height", 0d);
        }
        // A missing or unknown rotationMode falls back to PRECISE.
        rotationMode = RotationMode.fromString(JsonSerializer.getString(json, "rotationMode", RotationMode.PRECISE.toString()));

        JSONArray bones = json.getJSONArray("bones");
        for (int ii = 0; ii < bones.size(); ii++)
        {
            JSONObject boneJson = bones.getJSONObject(ii);
            String boneId = boneJson.getString("name");
            // Decides the material for every allocation for this bone: PLAYER_HEAD for player head
            // bones, POTION otherwise.
            boolean isPlayerHeadBone = Bone.isPlayerHeadBone(boneId);

            BoneType boneType = BoneType.fromString(JsonSerializer.getString(boneJson, "boneType", BoneType.NORMAL.toString()));

            String[] parents = JsonSerializer.toStringArray(boneJson.getJSONArray("parents"));

            HashMap scales = new HashMap();

            if (boneJson.containsKey( "scales"))
            {
                JSONArray scalesArr = boneJson.getJSONArray("scales");
                String[] scalesString = JsonSerializer.toStringArray(scalesArr);
                for (String scaleStr : scalesString)
                {
                    // "1-1-1" is the default scale string that keyframes without scale_str use,
                    // and lookupCustomModelData covers it with the bone's own value.
                    if (scaleStr.equals("1-1-1")) continue;
                    // Example key: namespace "ns", id "dragon", bone "wing" and scale "1.5-1-1"
                    // give "ns__dragon_wing_scale_1,5-1-1", with dots replaced by commas.
                    int customModelData = ModelIdAllocator.getInstance().allocate(isPlayerHeadBone ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", namespace + "__" + id + "_" + boneId + "_scale_" + scaleStr.replace(".", ","));
                    scales.put(scaleStr, customModelData);
                }
            }

            if (!headRotLimitsRead && boneType == BoneType.HEAD)
            {
                maxHeadRotX = (float) JsonSerializer.getDouble(boneJson, "maxHeadRotX", 70d);
                maxHeadRotY = (float) JsonSerializer.getDouble(boneJson, "maxHeadRotY", 45d);
                headRotLimitsRead = true;
            }

            // Types without a model part (mount, locator and the hand and hat pivots) keep -1 and
            // allocate nothing.
            int cmd = -1;
            if (boneType.hasModelPart())
                cmd = ModelIdAllocator.getInstance().allocate(isPlayerHeadBone ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", namespace + "__" + id + "_" + boneId);
            Bone bone = new Bone(this, boneId, modelName, JsonSerializer.readVector(boneJson.getJSONArray("pos")), JsonSerializer.readVector(boneJson.getJSONArray("rot")), cmd, boneType, parents, scales);
            // A repeated bone name replaces the earlier Bone under the same key.
            bonesById.put(bone.getId(), bone);
        }

        //Re-insert the bones in the sorted key order
        VersionComparator.sortByVersion(new ArrayList(bonesById.keySet())).forEach(boneId -> {Bone b = (Bone) bonesById.get(boneId); bonesById.remove(boneId); bonesById.put(boneId, b);});

        // With advanced syntax, player head bones are moved to the front in their sorted order,
        // and the other bones follow in sorted order.
        if (usesAdvancedSyntax)
        {
            //Move player bones to the top
            LinkedHashMap bonesById1 = new LinkedHashMap();
            Iterator<Map.Entry<String, Bone>> it = this.bonesById.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry pair = it.next();
                String boneId =  (String)pair.getKey();
                Bone bone = (Bone)pair.getValue();
                if (bone.isPlayerHeadBone)
                {
                    bonesById1.put(boneId, bone);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is being walked.
                    it.remove();
                }
            }

            LinkedHashMap bonesById2;
            (bonesById2 = new LinkedHashMap()).putAll(bonesById1);
            bonesById2.putAll(this.bonesById);
            this.bonesById = bonesById2;
        }

        // One pass in map order: a bone becomes HEAD only if one of its listed parents is already
        // HEAD when the bone is visited, so a grandchild inherits only if its parent comes earlier
        // in the order.
        bonesById.forEach((BiConsumer<String, Bone>) (id, bone) -> {
            for (String parentId : bone.parentNames)
            {
                Bone parentBone = (Bone) bonesById.get(parentId);
                // Parent names with no matching bone are ignored.
                if (parentBone != null && parentBone.type == BoneType.HEAD)
                {
                    // setType runs first because for HEAD it points baseHeadBone at the bone
                    // itself; the next call then points it at the parent. Example: "jaw" with
                    // parent "skull" of type HEAD gets baseHeadBone skull.
                    bone.setType(BoneType.HEAD);
                    bone.setBaseHeadBone(parentBone);
                    break;
                }
            }
        });

        // A null namespace makes animations look bones and locators up by their plain IDs.
        parseAnimations(null, json);
    }

    /**
     * Only LOCATOR bones are added, under the ID namespace + "_" + name, for example "wave" and
     * "hand_fx" give "wave_hand_fx". Each gets a PLAYER_HEAD allocation and a model path under
     * entity/player.
     */
    public void loadLocators(File animFile, String namespace, String fileContent)
    {
        JSONObject json = JSON.parseObject(fileContent);

        JSONArray bones = json.getJSONArray("bones");
        bones.forEach(_boneJson -> {
            JSONObject boneJson = (JSONObject) _boneJson;
            String boneId = boneJson.getString("name");
            String namespaceId = namespace + "_" + boneId;
            String[] parents = JsonSerializer.toStringArray(boneJson.getJSONArray("parents"));

            BoneType boneType = BoneType.fromString(JsonSerializer.getString(boneJson, "boneType", BoneType.NORMAL.toString()));
            // Returning from the lambda skips this entry and goes on to the next bone.
            if (boneType != BoneType.LOCATOR) return;

            if (!bonesById.containsKey(namespaceId))
            {
                Bone bone = new Bone(this, namespaceId, "player", JsonSerializer.readVector(boneJson.getJSONArray("pos")), JsonSerializer.readVector(boneJson.getJSONArray("rot")), ModelIdAllocator.getInstance().allocate(Material.PLAYER_HEAD, "__manually_handled", this.namespace + "__" + id + "_" + namespaceId), boneType, parents, new HashMap());
                bonesById.put(bone.getId(), bone);
            }
            else
            {
                // On a duplicate, the first locator is kept and this one is only logged.
                Log.warn("Duplicate locator '" + boneId + "' for emotes file: " + ArrowUtil.readablePath(animFile));
            }
        });
    }

    /**
     * Locators are loaded first so that the animations in the same file can find them under their
     * namespaced IDs.
     */
    public void loadEmotes(File animFile, String namespace, String fileContent)
    {
        loadLocators(animFile, namespace, fileContent);
        loadAnimations(namespace, fileContent);
    }

    public void loadAnimations(String namespace, String fileContent)
    {
        JSONObject json = JSON.parseObject(fileContent);
        parseAnimations(namespace, json);
    }

    /**
     * For each entry in "animations", builds an Animation with its effects and bone timelines and
     * registers it in both maps. A non-null locatorsNamespace lets lookups fall back to namespaced
     * IDs.
     */
    private void parseAnimations(String locatorsNamespace, JSONObject json)
    {
        json.getJSONArray("animations").forEach(_animJson -> {
            JSONObject animJson = (JSONObject) _animJson;
            // Defaults: canPlayerMove false, animType null, loopStartTime and loopEndTime -1.
            Animation animation = new Animation(animJson.getString("name"), animJson.getString("loopMode"), JsonSerializer.getBoolean(animJson, "canPlayerMove", false), JsonSerializer.getString(animJson, "animType", (String) null), animJson.getDouble("length"), JsonSerializer.getDouble(animJson, "loopStartTime", -1d), JsonSerializer.getDouble(animJson, "loopEndTime", -1d));
            LinkedList<List<SoundEffect>> soundEffectsKeys = new LinkedList<>();
            LinkedList<List<ParticleEffect>> particleEffectsKeys = new LinkedList<>();

            // Effects are optional. Each inner keyframe array becomes one list, added in order
            // even when empty, so list i always matches effect keyframe i.
            if (animJson.containsKey("effects"))
            {
                JSONObject effects = animJson.getJSONObject("effects");
                if (effects.containsKey("sounds"))
                {
                    JSONObject sounds = effects.getJSONObject("sounds");
                    if (sounds.containsKey("keyframes"))
                    {
                        Iterator keyframes_it = sounds.getJSONArray("keyframes").iterator();
                        while (keyframes_it.hasNext())
                        {
                            List<SoundEffect> key = new ArrayList<>();
                            soundEffectsKeys.add(key);
                            JSONArray _key = (JSONArray) keyframes_it.next();
                            Iterator keyIt = _key.iterator();
                            while (keyIt.hasNext())
                            {
                                JSONObject sound = (JSONObject) keyIt.next();
                                key.add(new SoundEffect(sound.getString("name"), sound.getFloat("volume"), sound.getFloat("pitch")));
                            }
                        }
                    }
                }
                if (effects.containsKey("particles"))
                {
                    JSONObject particles = effects.getJSONObject("particles");
                    if (particles.containsKey("keyframes"))
                    {
                        Iterator keyframes_it = particles.getJSONArray("keyframes").iterator();
                        while (keyframes_it.hasNext())
                        {
                            List<ParticleEffect> key = new ArrayList<>();
                            particleEffectsKeys.add(key);
                            JSONArray _key = (JSONArray) keyframes_it.next();
                            Iterator keyIt = _key.iterator();
                            while (keyIt.hasNext())
                            {
                                JSONObject keyJson = (JSONObject) keyIt.next();
                                String locatorId = keyJson.getString("locator");
                                // With a namespace, locator "fx" is looked up as "ns_fx"; without
                                // one, as "fx".
                                Bone locator =  (Bone) bonesById.get(locatorsNamespace == null ? locatorId : locatorsNamespace + "_" + locatorId);
                                // Only this particle is dropped; the keyframe's list is still kept
                                // in place.
                                if (locator == null)
                                {
                                    String err = "Can't find locator '" + locatorId + "' for particle effect. Animation: " + animation.name + " Model: ";
                                    if (locatorsNamespace != null)
                                        Log.error(err + locatorsNamespace);
                                    else
                                        Log.error(err + getNamespacedID());
                                    continue;
                                }
                                // The particle name is lowercased before ParticleEffect resolves
                                // it.
                                key.add(new ParticleEffect(locator, keyJson.getString("name").toLowerCase(), keyJson.getFloat("speed"), keyJson.getInteger("count"), keyJson.getFloat("x_delta"), keyJson.getFloat("y_delta"), keyJson.getFloat("z_delta")));
                            }
                        }
                    }
                }
            }
            ArrayList<BoneTimeline> timelines = new ArrayList<>();
            // Each key of the "bones" object is a bone ID mapped to that bone's timeline.
            animJson.getJSONObject("bones").entrySet().forEach(_boneJson -> {
                Map.Entry<String, JSONObject> boneJson = (Map.Entry) _boneJson;
                String boneId = boneJson.getKey();
                Bone bone =  (Bone) bonesById.get(boneId);
                // The plain ID is tried first and the namespaced ID second. Without a namespace,
                // an unknown bone is dropped silently.
                if (bone == null)
                {
                    if (locatorsNamespace == null) return;
                    bone =  (Bone) bonesById.get(locatorsNamespace + "_" + boneId);
                }
                if (bone == null) return;

                JSONObject timelineJson = (JSONObject) boneJson.getValue();
                ArrayList<BoneKeyframe> keyframes = new ArrayList<>();
                timelineJson.getJSONArray("keyframes").forEach(_keyframeJson -> {
                    JSONObject keyframeJson = (JSONObject) _keyframeJson;
                    String scaleStr;
                    // scale_str must hold three dash-separated numbers. Example: "1.5-2-1" gives
                    // scale (1.5, 2, 1), and its hash later matches the bone's scales key for that
                    // string.
                    if (keyframeJson.containsKey("scale_str"))
                    {
                        scaleStr = keyframeJson.getString("scale_str");
                    }
                    else
                    {
                        scaleStr = "1-1-1";
                    }
                    String[] scale = scaleStr.split("-");
                    keyframes.add(new BoneKeyframe(animation, JsonSerializer.readVector(keyframeJson.getJSONArray("pos")), JsonSerializer.readVector(keyframeJson.getJSONArray("rot")), new EulerAngles(Float.parseFloat(scale[0]), Float.parseFloat(scale[1]), Float.parseFloat(scale[2])), scaleStr));
                });

                BoneTimeline timeline = new BoneTimeline(animation, bone, keyframes);
                timelines.add(timeline);
                // The first keyframe's position replaces the bone's local position, undivided; the
                // last animation parsed for a bone decides the value.
                if (timeline.keyframeCount() > 0) bone.setLocalPos(timeline.getKeyframe(0).position);
            });

            animation.setTimelines(timelines);
            animation.setEffects(soundEffectsKeys, particleEffectsKeys);
            // An animation with an existing name or variable name replaces the earlier entry in
            // that map.
            animationsByName.put(animation.name, animation);
            animationsByVariable.put(animation.variableName, animation);
        });
    }

    /**
     * Removes both entries for the name; an unknown name changes nothing.
     */
    public void removeAnimation(String animationName)
    {
        Animation animation = (Animation) animationsByName.remove(animationName);
        if (animation != null)
        {
            animationsByVariable.remove(animation.variableName);
        }
    }

    /**
     * Returns false if the asset is missing or cannot be read. filePath is recorded before
     * reading, so it stays set even when reading fails.
     */
    public boolean loadAnimationFile(String animFileName)
    {
        File animFile = ItemManager.findAssetFile(animFileName);
        if (animFile == null || !animFile.exists())
        {
            Log.error("Custom entity model doesn't exists! namespace: " + namespace + " | id: " + id + " | File: " + animFileName);
            return false;
        }

        try
        {
            this.filePath = animFile.getAbsolutePath();
            // The model name comes from getAnimationFilePath, which subclasses override, and the
            // file is read as UTF-8.
            loadModel(getAnimationFilePath(animFileName), FileUtils.readFileToString(animFile, StandardCharsets.UTF_8.toString()), usesAdvancedSyntax);
            return true;
        }
        catch (IOException e)
        {
            Log.error("Error loading model animation for model: " + animFileName);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the last path segment before "/.metadata". For a normalized path
     * "ns/models/dragon/.metadata/a.json", the result is "dragon" before sanitizing. Without
     * "/.metadata", the whole path is used; with no "/" at all, the result is empty.
     */
    public String getAnimationFilePath(String animFileName)
    {
        return ArrowUtil.sanitizeName(
                StringUtils.substringAfterLast(
                        StringUtils.substringBefore(
                                ArrowUtil.normalizePath(animFileName)
                                        , "/.metadata"
                        ), "/"
                )
        );
    }

    public boolean hasHitbox()
    {
        return hitboxSize != null && hitboxPos != null;
    }

    /**
     * A new list of animation names in insertion order; changing it does not affect the model.
     */
    public List getAnimationsNames()
    {
        return new ArrayList(animationsByName.keySet());
    }

    /**
     * Returns false until loadAnimationFile has recorded a path; parent directories are compared
     * with File.equals.
     */
    public boolean isInSameDirectory(File file)
    {
        if (filePath == null) return false;
        return file.getParentFile().equals(new File(filePath).getParentFile());
    }
}
