/*
 * Drives a multi-bone model that is attached to a living entity or to a bare location. It spawns
 * or attaches the base entity, builds one BodyPart per bone of the blueprint's model, tracks which
 * players view the model, and passes animation requests to an AnimationPlayer. The usual order is
 * spawnWith, attachTo or createAt (each ends in init), then initBones; only after that do the
 * viewer and animation methods have bone packets to send. Per-player state lives in the viewers
 * list and the viewerByPlayer map, which addViewerNow and removeViewer keep in step. Each Viewer's
 * hidden flag records whether its client currently holds the bone entities, and dispose, which
 * despawn always reaches, clears bones and viewers.
 */
package ia.recipes;

import com.google.gson.JsonObject;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.CustomEntity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;

public class ModeledEntity {
    /**
     * Shared definition whose model supplies the bones, animations, hitbox, shadow flag and base
     * entity type used throughout this class.
     */
    public final ModelBlueprint blueprint;
    public long spawnTime;
    public boolean delayPassed;
    public boolean autoRemove;
    public boolean tintEnabled;
    public boolean checkFacing = true;
    public boolean needsUpdate;
    public boolean sneaking;
    public boolean attacking;
    public boolean hasHeadBone;
    public CustomEntity customEntity;
    /**
     * Packet object built once in init from the base entity's id by createDestroyPacket;
     * updateViewers and updateViewer resend this same object rather than building a new one.
     */
    Object trackedId;
    public Location currentLocation;
    boolean disposing;
    AnimationPlayer animator;
    Animation defaultAnim;
    Animation idleAnim;
    Animation walkAnim;
    Animation attackAnim;
    Animation deathAnim;
    Animation flyAnim;
    public List<SeatMount> mounts;
    public LinkedHashMap<String, BodyPart> bonesByName;
    public LinkedHashMap bonesById;
    /**
     * Client-side ids, two per bone (armor stand, then area cloud) in bone order. The array stays
     * empty until initBones runs and is passed whole to destroyEntities when hiding from a viewer.
     */
    private int[] entityIds;
    public BodyPart leftHandBone;
    public BodyPart rightHandBone;
    public BodyPart hatBone;
    /**
     * When true, init sets up, scales and applies effects to the base entity, and despawn may
     * remove it; init forces it false for online players.
     */
    boolean ownsEntity;
    boolean sendToViewers;
    public EntityHolder entityRef;
    public ShadowEntity particles;
    /**
     * Synchronized list and map that addViewerNow and removeViewer keep in step, so each Viewer
     * appears once in the list and is keyed by its Player.
     */
    final List viewers;
    final Map viewerByPlayer;
    /**
     * The three angles are stored in radians by updateOrientation.
     */
    float bodyYaw;
    float headYaw;
    float pitch;
    Location lastLocation;
    boolean swimming;
    boolean gliding;
    String playerSkin;
    public boolean hidden;
    public boolean isPlayerEntity;
    private boolean flagged;
    /**
     * Clamped to 16..70 blocks once an entity holder exists; see updateViewRange.
     */
    double viewRange;
    private BodyControl auraEffect;

    public ModeledEntity(ModelBlueprint blueprint, boolean sendToViewers) {
        this.mounts = new ArrayList();
        this.bonesByName = new LinkedHashMap();
        this.bonesById = new LinkedHashMap();
        this.entityIds = new int[0];
        // This default is overwritten by the constructor argument further down.
        this.sendToViewers = true;
        this.viewers = Collections.synchronizedList(new ArrayList());
        this.viewerByPlayer = Collections.synchronizedMap(new HashMap());
        this.blueprint = blueprint;
        // The default animation is the first entry of animationsByName. init reads
        // defaultAnim.name, so the model needs at least one animation.
        this.defaultAnim = (Animation) blueprint.model.animationsByName.values().stream().findFirst().orElse(null);
        // Role animations are looked up by variable key; a missing key leaves the field null,
        // which playAnimClip and queueAnim treat as nothing to play.
        this.idleAnim = (Animation) blueprint.model.animationsByVariable.get("idle");
        this.walkAnim = (Animation) blueprint.model.animationsByVariable.get("walk");
        this.attackAnim = (Animation) blueprint.model.animationsByVariable.get("attack");
        this.deathAnim = (Animation) blueprint.model.animationsByVariable.get("death");
        this.flyAnim = (Animation) blueprint.model.animationsByVariable.get("fly");

        // The scan stops at the first bone of type HEAD; a single one is enough to set the flag.
        for (Object entry : blueprint.model.bonesById.entrySet()) {
            if (((Bone) ((Map.Entry) entry).getValue()).type == BoneType.HEAD) {
                this.hasHeadBone = true;
                break;
            }
        }

        // Models using the advanced syntax start with the built-in default skin value; for all
        // other models playerSkin stays null until changePlayerSkin is called.
        if (this.blueprint.model.usesAdvancedSyntax) {
            this.playerSkin = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
        }

        this.sendToViewers = sendToViewers;
        // entityRef is still null at this point, so this call always sets viewRange to 60.
        this.updateViewRange();
    }

    LivingEntity spawn2(Location location) {
        return this.spawnWith(location, null);
    }

    /**
     * The spawn callback runs before the entity is added to the world, so head yaw, the first
     * blueprint setup pass and the caller's extra step are all applied before any client sees the
     * entity.
     */
    LivingEntity spawnWith(Location location, Consumer extra) {
        location = location.clone();
        LivingEntity entity = (LivingEntity) location.getWorld().spawn(location, this.blueprint.entityType.getEntityClass(), (e) -> {
            ItemFrameUtil.getInstance().setHeadYaw(e, ItemFrameUtil.getInstance().getBodyYaw(e));
            this.blueprint.setupEntity((LivingEntity) e, this.playerSkin, true);
            if (extra != null) {
                extra.accept((LivingEntity) e);
            }

        });
        // init replaces this holder with a new one for the same entity.
        this.entityRef = new EntityHolder(entity);
        return this.attachAndInit(entity, true, true);
    }

    LivingEntity attachTo(LivingEntity entity, boolean owned) {
        return this.attachAndInit(entity, owned, false);
    }

    /**
     * Returns the base entity, not this model, so spawn callers get the Bukkit entity.
     */
    LivingEntity attachAndInit(LivingEntity entity, boolean owned, boolean spawning) {
        ModeledEntity mob = this.init(entity, null, owned, spawning);
        return mob.getEntity2();
    }

    /**
     * Builds a model with no base entity; it is positioned only by the location, and ownsEntity
     * stays false.
     */
    ModeledEntity createAt(Location location) {
        return this.init(null, location, false, false);
    }

    ModeledEntity init(LivingEntity entity, Location location, boolean owned, boolean spawning) {
        this.ownsEntity = owned;
        if (entity != null) {
            this.entityRef = new EntityHolder(entity);
        } else {
            this.entityRef = new EntityHolder(location);
        }

        // A Player counts as a player entity only while online. Such models never send the tracked
        // packet and skip all base-entity setup below.
        if (entity instanceof Player) {
            this.isPlayerEntity = Bukkit.getOnlinePlayers().contains(entity);
        }

        if (this.isPlayerEntity) {
            this.sendToViewers = false;
            this.ownsEntity = false;
        }

        if (this.entityRef.entity != null) {
            // Tags the base entity with the model's namespaced id as plugin metadata.
            this.entityRef.entity.setMetadata("ItemsAdderEntity", new FixedMetadataValue(Main.getInstance(), this.blueprint.model.getNamespacedID()));
        }

        if (this.entityRef.hasEntity()) {
            this.trackedId = VisibilityManager.getBackend().createDestroyPacket(this.entityRef.entity.getEntityId());
        }

        this.lastLocation = this.entityRef.getLocation();
        this.currentLocation = this.lastLocation;
        if (this.sendToViewers) {
            this.updateViewers();
        }

        this.updateOrientation();
        // The shadow is created at the location captured just above.
        if (this.blueprint.hasShadow) {
            this.particles = ShadowEntity.create(this.lastLocation);
        }

        if (!(this.entityRef.entity instanceof Player)) {
            this.hideEffects();
        }

        // The animator starts on the default animation, fetched again by its name.
        this.animator = new AnimationPlayer(this, (Animation) this.blueprint.model.animationsByName.get(this.defaultAnim.name));
        // Only owned, non-player entities are changed. When spawning, this is the second
        // setupEntity pass (flag false), after the spawn callback's pass with flag true.
        if (!this.isPlayerEntity && this.ownsEntity) {
            if (spawning) {
                this.blueprint.setupEntity(this.entityRef.entity, this.playerSkin, false);
            }

            this.applyScale();
            if (this.entityRef.entity instanceof Mob) {
                ItemFrameUtil.getInstance().setupMob((Mob)this.entityRef.entity, true);
            }

            this.applyEffect();
            this.entityRef.entity.setFireTicks(0);
            // The flag guards a call that older server APIs do not provide.
            if (ChatVersionFlags.isAtLeast117) {
                this.entityRef.entity.setVisualFire(false);
            }
        }

        // Starts the one-second delay that isReady measures.
        this.spawnTime = System.currentTimeMillis();
        return this;
    }

    public void applyEffect() {
        // The body control is built from the model's maxHeadRotY; when create returns null,
        // nothing is attached.
        this.auraEffect = BodyControl.create(this.getModel().maxHeadRotY);
        if (this.auraEffect != null) {
            this.auraEffect.attach(this.entityRef.entity);
        }

    }

    /**
     * Acts only when applyEffect produced a BodyControl.
     */
    public void removeEffect() {
        if (this.auraEffect != null) {
            this.auraEffect.attachWrapper(this.entityRef.entity);
        }

    }

    /**
     * Sets the entity size to width hitboxSize.x and height hitboxPos.y + hitboxSize.y; for
     * example, pos.y 0.5 and size.y 2 give a height of 2.5.
     */
    public void applyScale() {
        if (this.isPlayerEntity) {
            return;
        }
        if (!this.entityRef.hasEntity()) {
            return;
        }
        if (this.blueprint.model.hasHitbox()) {
            ItemFrameUtil
                    .getInstance()
                    .setSize(this.entityRef.entity, this.blueprint.model.hitboxSize.x, this.blueprint.model.hitboxPos.y + this.blueprint.model.hitboxSize.y);
        }

    }

    /**
     * Copies the base entity's main-hand, off-hand and helmet items onto the matching bones. A
     * slot is skipped when its bone is missing, no animation is set, or the current animation's
     * ignore flag for that slot is set.
     */
    public void updateEquipment() {
        if (!this.entityRef.hasEntity()) {
            return;
        }
        EntityEquipment equipment = this.entityRef.entity.getEquipment();
        if (equipment == null) {
            return;
        }

        if (this.rightHandBone != null && this.animator.animation != null && !this.animator.animation.ignoreMainHand) {
            this.rightHandBone.setEquipment(equipment.getItemInMainHand(), EquipmentSlot.HAND);
        }

        if (this.leftHandBone != null && this.animator.animation != null && !this.animator.animation.ignoreOffHand) {
            this.leftHandBone
                    .setEquipment(equipment.getItemInOffHand(), EquipmentSlot.OFF_HAND);
        }

        if (this.hatBone != null && this.animator.animation != null && !this.animator.animation.ignoreHelmet) {
            this.hatBone.setEquipment(equipment.getHelmet(), EquipmentSlot.HEAD);
        }

    }

    /**
     * Each bone's client entity shows fire exactly when the base entity has positive fire ticks. A
     * concurrent change to the bone map aborts the loop for this call without an error.
     */
    public void syncFire() {
        if (this.blueprint.model.usesAdvancedSyntax) {
            return;
        }
        if (!this.entityRef.hasEntity()) {
            return;
        }
        try {
            this.bonesByName
                    .forEach((name, bone) -> ((BodyPart) bone).clientEntity.setFire(this.viewers, this.entityRef.entity.getFireTicks() > 0));
        } catch (ConcurrentModificationException ignored) {
        }

    }

    public List getViewers() {
        return this.viewers;
    }

    public boolean hasViewer(Player target) {
        return this.viewerByPlayer.containsKey(target);
    }

    public void showToWorld(World world) {
        this.showToAll(world, false);
    }

    public void showToAll(World world, boolean refresh) {
        for (Player player : world.getPlayers()) {
            this.addViewerNow(player, refresh);
        }

    }

    public Viewer addViewer(Player player) {
        return this.addViewerNow(player, false);
    }

    /**
     * Returns null for offline players and the existing Viewer for a repeated player, without
     * refreshing it. A new viewer is only shown at once when refresh is true.
     */
    public Viewer addViewerNow(Player player, boolean refresh) {
        if (!player.isOnline()) {
            return null;
        } else if (this.hasViewer(player)) {
            return (Viewer) this.viewerByPlayer.get(player);
        } else {
            Viewer viewer = new Viewer(player, this);
            this.viewers.add(viewer);
            this.viewerByPlayer.put(player, viewer);
            if (refresh) {
                this.showTo(viewer);
            }

            return viewer;
        }
    }

    /**
     * For an unknown player, the list removal receives null and both calls leave the collections
     * unchanged.
     */
    public void removeViewer(Player player) {
        this.viewers.remove(this.viewerByPlayer.get(player));
        this.viewerByPlayer.remove(player);
    }

    public int[] getEntityIds() {
        return this.entityIds;
    }

    public AnimationPlayer getAnimator() {
        return this.animator;
    }

    public Location getLocation() {
        return this.entityRef.getLocation();
    }

    public Location getLastLocation() {
        return this.lastLocation;
    }

    public boolean isSwimming() {
        return this.swimming;
    }

    public boolean isGliding() {
        return this.gliding;
    }

    public World getWorld2() {
        return this.getLocation().getWorld();
    }

    public LivingEntity getEntity2() {
        return this.entityRef.entity;
    }

    /**
     * Resends the tracked packet to every viewer, but only for models that send to viewers and
     * have a base entity.
     */
    public void updateViewers() {
        if (this.sendToViewers && this.entityRef.hasEntity()) {
            if (this.viewers.size() == 0) {
                return;
            }

            for (Viewer viewer : (List<Viewer>) this.viewers) {
                VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.trackedId);
            }

        }
    }

    public void updateViewer(Player target) {
        if (this.sendToViewers && this.entityRef.hasEntity()) {
            VisibilityManager.getBackend().sendPacketRaw(target, this.trackedId);
        }
    }

    /**
     * Reads the UUID string stored under mountSeatCustomEntityKey and resolves it in the entity's
     * own world. The method returns null when the key is absent, and UUID.fromString throws on a
     * malformed value.
     */
    public static Entity findLinkedEntity(Entity entity) {
        String uuid = (String) entity.getPersistentDataContainer().get(Config.mountSeatCustomEntityKey, PersistentDataType.STRING);
        if (uuid == null) {
            return null;
        } else {
            UUID target = UUID.fromString(uuid);
            return entity.getWorld().getEntity(target);
        }
    }

    /**
     * True when the entity's data container holds an integer under mountSeatKey.
     */
    public static boolean hasMarker(Entity entity) {
        return entity.getPersistentDataContainer().has(Config.mountSeatKey, PersistentDataType.INTEGER);
    }

    /**
     * The query is lower-cased, so only bones stored under lower-case ids can match.
     */
    public BodyPart getBone(String boneName) {
        return (BodyPart) this.bonesByName.get(boneName.toLowerCase());
    }

    /**
     * A null argument selects the built-in default skin value. The final value is stored, written
     * to the base entity through Config.setPlayerSkinId and pushed to every bone with setName.
     */
    public void changePlayerSkin(String skinData) {
        if (skinData == null) {
            skinData = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
        }

        // Only values longer than 16 characters that contain one of the two host names are treated
        // as links. The last path segment becomes the id; for example, a link ending in "/abc123"
        // looks up "abc123".
        if (skinData.length() > 16 && (skinData.contains("minesk.in") || skinData.contains("mineskin.org"))) {
            try {
                String[] parts = skinData.split("/");
                String skinID = parts[parts.length - 1];
                String jsonUrl = "https://api.mineskin.org/get/uuid/" + skinID;
                // The lookup runs on the calling thread and reads the string at data.texture.value
                // of the returned JSON.
                JsonObject json = Main.fetchJson(jsonUrl, 5000);
                skinData = json.get("data").getAsJsonObject().get("texture").getAsJsonObject().get("value").getAsString();
            } catch (Exception e) {
                Log.warn("Failed to fetch custom player texture: " + skinData);
                if (e instanceof SocketTimeoutException) {
                    Log.warn(e.getMessage());
                } else {
                    e.printStackTrace();
                }
                skinData = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
            }
        }

        this.playerSkin = skinData;
        if (this.entityRef.hasEntity()) {
            Config.setPlayerSkinId(this.entityRef.entity, skinData);
        }

        this.bonesByName.forEach((n, b) -> ((BodyPart) b).setName(this.playerSkin));
    }

    public String getPlayerSkin() {
        return this.playerSkin;
    }

    /**
     * Creates one BodyPart per bone definition, keyed in both maps by def.getId() rather than by
     * the source map key. If several bones share a hand or hat type, the last one iterated wins.
     */
    public void initBones() {
        List<Integer> ids = new ArrayList();
        this.blueprint.model.bonesById
                .forEach((BiConsumer<String, Bone>) (name, def) -> {
                    BodyPart bone = new BodyPart(this, def);
                    this.bonesByName.put(def.getId(), bone);
                    this.bonesById.put(def.getId(), bone);
                    ids.add(bone.clientEntity.armorStandId);
                    ids.add(bone.clientEntity.areaCloudId);
                    if (bone.config.type == BoneType.LEFT_HAND) {
                        this.leftHandBone = bone;
                    } else if (bone.config.type == BoneType.RIGHT_HAND) {
                        this.rightHandBone = bone;
                    } else if (bone.config.type == BoneType.HAT) {
                        this.hatBone = bone;
                    }

                });
        // Collects two ids per bone; for example, three bones give an array of six.
        this.entityIds = ids.stream().mapToInt((x) -> {
            return x;
        }).toArray();
        // Parents are linked only after every bone exists, so a child can find its parent whatever
        // the iteration order.
        this.bonesByName.forEach((name, b) -> ((BodyPart) b).linkParent(this.bonesByName));
        this.updateViewers();
    }

    /**
     * Marks every viewer visible and resends every bone. Mount bones that have a mount also resend
     * the mount packet, once for each viewer.
     */
    public void refreshBones() {
        for (int i = 0, size = this.viewers.size(); i < size; ++i) {
            Viewer viewer = (Viewer)this.viewers.get(i);
            viewer.hidden = false;
            this.bonesByName.forEach((n, b) -> {
                BodyPart bone = (BodyPart)b;
                bone.sendTo(viewer);
                if (bone.config.type == BoneType.MOUNT && bone.getMount() != null) {
                    bone.getMount().sendMountPacket();
                }

            });
        }
        this.updateViewers();
    }

    /**
     * Registers the player first if needed; an offline player gets a null viewer and nothing is
     * sent.
     */
    public void resendTo(Player player) {
        Viewer viewer = (Viewer)this.viewerByPlayer.get(player);
        if (viewer == null) {
            viewer = this.addViewer(player);
        }

        if (viewer != null) {
            this.showTo(viewer);
        }

    }

    void reshowViewers() {
        for (int i = 0, n = this.viewers.size(); i < n; ++i) {
            this.showTo((Viewer)this.viewers.get(i));
        }
    }

    /**
     * Acts only on a viewer flagged hidden. It clears the flag, sends each bone's spawn with
     * false, then resends the tracked packet.
     */
    void hideFrom(Viewer viewer) {
        if (viewer.hidden) {
            viewer.hidden = false;
            this.bonesByName.forEach((n, b) -> {
                BodyPart bone = (BodyPart)b;
                bone.sendSpawn(viewer, false);
            });
            this.updateViewers();
        }
    }

    /**
     * Always sends every bone's spawn with true, whatever the hidden flag says, then resends the
     * tracked packet and the equipment.
     */
    void showTo(Viewer viewer) {
        viewer.hidden = false;
        this.bonesByName.forEach((n, b) -> {
            BodyPart bone = (BodyPart)b;
            bone.sendSpawn(viewer, true);
        });
        this.updateViewers();
        this.updateEquipment();
    }

    /**
     * Destroys all of the viewer's client bone entities once; further calls do nothing while the
     * viewer stays hidden.
     */
    public void pauseFor(Viewer viewer) {
        if (!viewer.hidden) {
            viewer.hidden = true;
            ItemFrameUtil.getInstance().destroyEntities(viewer.player, this.entityIds);
            this.updateViewers();
        }
    }

    public void pauseForPlayer(Player player) {
        Viewer viewer = (Viewer)this.viewerByPlayer.get(player);
        if (viewer == null) {
            return;
        }
        if (!viewer.hidden) {
            viewer.hidden = true;
            ItemFrameUtil.getInstance().destroyEntities(viewer.player, this.entityIds);
            this.updateViewers();
        }
    }

    /**
     * Unlike pauseFor, this does not resend the tracked packet afterwards.
     */
    public void pauseAll() {
        for (int i = 0, n = this.viewers.size(); i < n; ++i) {
            Viewer viewer = (Viewer)this.viewers.get(i);
            if (!viewer.hidden) {
                viewer.hidden = true;
                ItemFrameUtil.getInstance().destroyEntities(viewer.player, this.entityIds);
            }
        }
    }

    void disposeNow() {
        this.dispose(true);
    }

    /**
     * Order matters: mounts are dismounted first, and every viewer's bone entities are destroyed
     * and the shadow despawned while the viewers list is still filled. Only then are the animator,
     * the part ids, the maps and the effect released.
     */
    void dispose(boolean save) {
        this.disposing = true;
        for (SeatMount mount : (List<SeatMount>) this.mounts) {
            mount.dismount(save);
        }

        for (int i = 0; i < this.viewers.size(); ++i) {
            Viewer playerVisual = (Viewer) this.viewers.get(i);
            playerVisual.hidden = true;
            ItemFrameUtil.getInstance().destroyEntities(playerVisual.player, this.entityIds);
        }

        if (this.particles != null) {
            this.particles.despawnFor(this.viewers);
        }

        this.animator.release();
        Config.getInstance().removePartIds(this);
        this.bonesByName.clear();
        this.viewers.clear();
        this.viewerByPlayer.clear();
        this.removeEffect();
    }

    public void playAnimByName(String name) {
        this.playAnimNamed(name, 0, null);
    }

    public void playAnim(String animName, int wait) {
        this.playAnimNamed(animName, wait, null);
    }

    /**
     * Does nothing for null or for the animation already playing; otherwise it resets the animator
     * and plays the clip with no completion callback.
     */
    public void playAnimClip(Animation anim, int wait) {
        if (anim == null) {
            return;
        }
        if (this.animator.isPlaying(anim)) {
            return;
        }
        this.animator.reset();
        this.animator.play(anim, wait, null);
    }

    /**
     * Runs the callback at once when there is nothing new to play; otherwise the animator receives
     * it along with the clip.
     */
    public void playAnimClipThen(Animation anim, int wait, Runnable switchAnim) {
        if (anim == null) {
            if (switchAnim != null) {
                switchAnim.run();
            }
            return;
        }

        if (this.animator.isPlaying(anim)) {
            if (switchAnim != null) {
                switchAnim.run();
            }
            return;
        }

        this.animator.reset();
        this.animator.play(anim, wait, switchAnim);
    }

    public void playAnimNamed(String animName, int wait, Runnable switchAnim) {
        this.playAnimNamedFull(animName, wait, true, switchAnim);
    }

    public void playAnimNamedThen(String animName, Runnable finish) {
        this.playAnimNamedFull(animName, 0, true, finish);
    }

    /**
     * With repeat true, a request for the animation already running returns early, with no reset
     * and no callback. An unknown name still resets the animator, so the current animation stops
     * before the callback runs.
     */
    public void playAnimNamedFull(String animName, int wait, boolean repeat, Runnable switchAnim) {
        if (repeat && this.animator.isAnimation(animName)) {
            return;
        }
        this.animator.reset();
        Animation anim = (Animation) this.blueprint.model.animationsByName.get(animName);
        if (anim == null) {
            if (switchAnim != null) {
                switchAnim.run();
            }
            return;
        }
        this.animator.play(anim, wait, switchAnim);
    }

    /**
     * Queuing is skipped for null, for the clip already playing, and for a dead or invalid base
     * entity.
     */
    public void queueAnim(Animation anim) {
        if (anim == null) {
            return;
        }
        if (this.animator.isPlaying(anim)) {
            return;
        }
        if (!this.isValid()) {
            return;
        }
        this.animator.queue(anim);
    }

    public void playAnimation(String animationName) {
        this.queueAnim((Animation) this.blueprint.model.animationsByName.get(animationName));
    }

    public void renderBones() {
        this.bonesByName.forEach((n, b) -> ((BodyPart) b).sendDataTo(this.viewers));
    }

    public void playDamage() {
        this.playDamageEffect(false);
    }

    /**
     * Skipped for advanced-syntax models. Each bone is hidden from all viewers and its data resent
     * by a task scheduled with a delay of 10. With tint, bones are also set on fire first.
     */
    public void playDamageEffect(boolean tint) {
        if (this.blueprint.model.usesAdvancedSyntax) {
            return;
        }
        this.bonesByName.forEach((n, b) -> {
            BodyPart bone = (BodyPart)b;
            if (tint) {
                bone.clientEntity.setFire(this.viewers, true);
            }

            if (!this.blueprint.model.usesAdvancedSyntax) {
                bone.hideFrom(this.viewers);
                Scheduler.runLater(() -> {
                    bone.sendDataTo(this.viewers);
                }, 10L);
            }

        });
    }

    public String getModelId() {
        return this.blueprint.model.getNamespacedID();
    }

    public EntityModel getModel() {
        return this.blueprint.model;
    }

    /**
     * Only horizontal velocity counts, so an entity that is falling straight down is not moving; a
     * model without an entity never is.
     */
    public boolean isMoving() {
        if (this.entityRef.entity == null) {
            return false;
        }
        return Math.abs(this.entityRef.entity.getVelocity().getX()) > 0.0 || Math.abs(this.entityRef.entity.getVelocity().getZ()) > 0.0;
    }

    public boolean isOnGround() {
        if (this.entityRef.entity == null) {
            return false;
        }
        return this.entityRef.entity.isOnGround();
    }

    /**
     * A model without a base entity always counts as valid.
     */
    public boolean isValid() {
        if (this.entityRef.entity == null) {
            return true;
        }
        return this.entityRef.entity.isValid() && !this.entityRef.entity.isDead();
    }

    /**
     * With checkFacing, the distance between the viewer's unit look vector and the unit vector
     * toward the model must be at most 1.75. Because that distance is 2·sin(θ/2), this allows θ up
     * to about 122 degrees.
     */
    public boolean isVisibleTo(Player viewer) {
        if (!viewer.getWorld().equals(this.entityRef.getLocation().getWorld())) {
            return false;
        } else {
            return !this.checkFacing || viewer.getLocation().getDirection().distance(this.entityRef.getLocation().subtract(viewer.getLocation()).toVector().normalize()) <= 1.75;
        }
    }

    public void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    /**
     * Degrees become radians; for example, a yaw of 90 gives about 1.571. An invalid entity leaves
     * the previous angles and pose flags unchanged, and a location-only model uses the location
     * yaw for both body and head.
     */
    public void updateOrientation() {
        this.lastLocation = this.getLocation();
        if (this.entityRef.entity != null) {
            if (this.entityRef.entity.isValid()) {
                this.bodyYaw = (float) Math.toRadians((double) ItemFrameUtil.getInstance().getBodyYaw(this.entityRef.entity));
                this.pitch = (float) Math.toRadians((double) this.lastLocation.getPitch());
                this.headYaw = (float) Math
                        .toRadians((double) ItemFrameUtil.getInstance().getHeadYaw(this.entityRef.entity));
                this.swimming = this.entityRef.entity.getPose() == Pose.SWIMMING;
                this.gliding = this.entityRef.entity.isGliding();
            }
        } else {
            this.bodyYaw = (float) Math.toRadians((double) this.lastLocation.getYaw());
            this.pitch = (float) Math.toRadians((double) this.lastLocation.getPitch());
            this.headYaw = (float) Math.toRadians((double) this.lastLocation.getYaw());
        }

    }

    public float getHeadYaw() {
        return this.headYaw;
    }

    public float getBodyYaw() {
        return this.bodyYaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public Animation getIdleAnim() {
        return this.idleAnim;
    }

    public void setIdleAnim(Animation idleAnim) {
        this.idleAnim = idleAnim;
    }

    public Animation getWalkAnim() {
        return this.walkAnim;
    }

    public void setWalkAnim(Animation walkAnim) {
        this.walkAnim = walkAnim;
    }

    public Animation getAttackAnim() {
        return this.attackAnim;
    }

    public void setAttackAnim(Animation attackAnim) {
        this.attackAnim = attackAnim;
    }

    public Animation getDeathAnim() {
        return this.deathAnim;
    }

    public void setDeathAnim(Animation deathAnim) {
        this.deathAnim = deathAnim;
    }

    public Animation getFlyAnim() {
        return this.flyAnim;
    }

    public void setFlyAnim(Animation flyAnim) {
        this.flyAnim = flyAnim;
    }

    public Animation getCurrentAnim() {
        return this.animator.animation;
    }

    public Animation getAnim(String animName) {
        return (Animation) this.blueprint.model.animationsByName.get(animName);
    }

    public boolean hasMounts() {
        return this.mounts.size() > 0;
    }

    public SeatMount getFreeMount() {
        for (SeatMount mount : (List<SeatMount>) this.mounts) {
            if (!mount.hasPassenger()) {
                return mount;
            }
        }

        return null;
    }

    public int countMounts() {
        int total = 0;
        for (SeatMount mount : (List<SeatMount>) this.mounts) {
            if (mount.hasPassenger()) {
                ++total;
            }
        }

        return total;
    }

    @Deprecated
    public int[] getMountIds() {
        List<Integer> ids = new ArrayList();
        for (SeatMount mount : (List<SeatMount>) this.mounts) {
            if (mount.hasPassenger()) {
                ids.add(mount.stand.getEntityId());
            }
        }

        return ids.stream().mapToInt((x) -> {
            return x;
        }).toArray();
    }

    public void removePassengers() {
        for (SeatMount mount : (List<SeatMount>) this.mounts) {
            if (mount.hasPassenger()) {
                mount.removePassenger();
            }
        }

    }

    /**
     * The lookup is lower-cased, the same as getBone.
     */
    public SeatMount getBoneMount(String name) {
        BodyPart bone = (BodyPart) this.bonesByName.get(name.toLowerCase());
        return bone.getMount() != null ? bone.getMount() : null;
    }

    /**
     * True when the model is off the ground (or has no entity) and the block one below its
     * location is not solid.
     */
    public boolean isInAir() {
        return (this.entityRef.entity == null || !this.entityRef.entity.isOnGround()) && !this.entityRef.getLocation()
                .clone().subtract(0.0, 1.0, 0.0).getBlock().getType().isSolid();
    }

    public boolean isEffectActive() {
        return this.entityRef.entity != null && ItemFrameUtil.hasEffect(this.entityRef.entity);
    }

    /**
     * Deals max health plus one; for example, 21 damage for a maximum of 20. Disposal happens only
     * when an entity exists.
     */
    void kill() {
        if (this.entityRef.entity != null) {
            this.entityRef.entity.damage(this.entityRef.entity.getMaxHealth() + 1.0);
            this.disposeNow();
        }

    }

    /**
     * The base entity is removed only when owned and skip is false. Both branches dispose the
     * model, so its bones and viewers are always cleared.
     */
    void despawn(boolean poof, boolean skip) {
        if (this.entityRef.entity != null && this.ownsEntity) {
            if (!skip) {
                this.entityRef.entity.remove();
            }

            if (poof) {
                for (int i = 0; i < this.viewers.size(); ++i) {
                    Viewer playerVisual = (Viewer) this.viewers.get(i);
                    // Sends 8 poof particles to each viewer at the model location, with random
                    // offsets from ArrowUtil.randomBetween, 1.0 added to the vertical one, and
                    // speed 0.
                    playerVisual.player.spawnParticle(Particles2.POOF, this.entityRef.getLocation(), 8, ArrowUtil.randomBetween(0.02F, 0.3F), 1.0F + ArrowUtil.randomBetween(0.02F, 0.3F), ArrowUtil.randomBetween(0.02F, 0.3F), 0.0D);
                }
            }

            this.disposeNow();
        } else {
            this.disposeNow();
        }

    }

    public List getAnimationsNames() {
        return this.blueprint.model.getAnimationsNames();
    }

    /**
     * Becomes true once more than 1000 ms have passed since init, then stays true; for example, it
     * is false after exactly 1000 and true after 1001.
     */
    public boolean isReady() {
        if (this.delayPassed) {
            return true;
        } else {
            this.delayPassed = System.currentTimeMillis() - this.spawnTime > 1000L;
            return this.delayPassed;
        }
    }

    /**
     * Moves the shadow to the last recorded location for the current viewers.
     */
    public void emitParticles() {
        if (this.particles != null) {
            this
                    .particles
                    .moveTo(this.lastLocation.getX(), this.lastLocation.getY(), this.lastLocation.getZ(), this.viewers);
        }

    }

    /**
     * Spawns the shadow for the current viewers when one exists.
     */
    public void hideEffects() {
        if (this.particles != null) {
            this.particles.spawnFor(this.viewers);
        }

    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * The animator updates its positions after the holder moves, so the bones follow the new
     * location.
     */
    public void teleport(Location location) {
        this.entityRef.teleport(location);
        this.animator.updatePositions();
    }

    /**
     * Converts the world view distance from chunks to blocks and clamps the result to 16..70. For
     * example, 10 chunks give 160, which is capped to 70, and 0 chunks give 16.
     */
    public void updateViewRange() {
        if (this.entityRef == null) {
            this.viewRange = 60.0D;
        } else {
            this.viewRange = Math.max(16, this.getWorld2().getViewDistance() * 16);
            this.viewRange = Math.min(70.0D, this.viewRange);
        }
    }
}
