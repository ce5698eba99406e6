/*
 * Shows one model bone on the client side. It creates a DisplayEntity at the bone's bind position
 * and spawns it for the entity's viewers. On each animation frame, updatePose works out the custom
 * model data, yaw and pitch, world position and rotation, and sends them out. The choice of yaw
 * depends on the entity's autoRemove and tintEnabled flags, which updatePose itself raises when
 * head or normal bones move far enough from their first keyframe. Mount bones also own a SeatMount
 * registered on the entity, and every packet goes through clientEntity to entity.getViewers().
 */
package ia.recipes;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BodyPart {

    public final ModeledEntity entity;
    public final DisplayEntity clientEntity;
    public final Bone config;
    /**
     * Set only for MOUNT bones, in the constructor.
     */
    SeatMount mount;

    double yaw;
    double pitch;
    double lastYaw;
    double lastPitch;
    /**
     * alternateYaw and lockedYaw follow the body yaw until tintEnabled or autoRemove is set,
     * respectively, and then keep their last value; updateRotation uses them as frozen yaws.
     */
    double alternateYaw;
    double lockedYaw;
    private EulerRotation rotation;
    /**
     * Custom model data value sent to viewers; -1 makes updatePose treat the part as hidden.
     */
    protected int index = -1;
    /**
     * Null until setEquipment runs; sendEquipment treats null like true.
     */
    protected Boolean hasItem;
    /**
     * Time of the last spawn or data send; updatePose uses it to delay the first refresh.
     */
    long lastUpdate;
    boolean spawned;

    protected BodyPart anchor;
    boolean hasOffset;

    private final EquipmentSlot slot;

    public BodyPart(ModeledEntity entity, Bone config) {
        this.entity = entity;
        this.config = config;
        this.hasOffset = config.isPlayerHeadBone;

        // Player-head bones other than HAT use the HAND slot and every other bone uses HEAD; the
        // slot decides the pivot in placeAt and sendPosition.
        slot = (config.isPlayerHeadBone && config.type != BoneType.HAT) ? EquipmentSlot.HAND : EquipmentSlot.HEAD;

        Location baseLocation = entity.getLocation();
        // The 0.3 X offset for player-head bones matches the +0.3 pivot shift that placeAt uses
        // for the non-HEAD slot.
        float offset = hasOffset ? 0.3F : 0.0F;

        Location bindPose = entity.getLocation().clone().add(config.getLocalPos().toVector());
        double[] bindPos = new double[] {bindPose.getX() + offset, bindPose.getY(), bindPose.getZ()};

        // Head and hat bones start facing the entity's pitch and body yaw, while other bones use
        // only the head yaw with zero pitch; placeAt writes the rotated result into bindPos.
        if (config.type.isHeadOrHat()) {
            placeAt(baseLocation, bindPos, entity.getPitch(), entity.getBodyYaw());
        } else {
            placeAt(baseLocation, bindPos, 0.0D, entity.getHeadYaw());
        }

        bindPose.setX(bindPos[0]);
        bindPose.setY(bindPos[1]);
        bindPose.setZ(bindPos[2]);

        this.clientEntity = DisplayEntity.create(bindPose, this.slot, config.isPlayerHeadBone, entity.sneaking);
        // Without a client entity, the constructor stops here: the part is not spawned, gets no
        // mount, and keeps its default index.
        if (clientEntity == null) {
            System.err.println("Failed to get constructor for the client entity.");
            return;
        }

        this.clientEntity.setSkin(entity.getPlayerSkin());
        index = config.getTier();
        // LOCATOR bones get no initial rotation or spawn packet.
        if (config.type != BoneType.LOCATOR) {
            yaw = entity.getBodyYaw();
            applyRotation(yaw, 0.0D, config.getRotation(), config.getLocalRot(), false);
            this.clientEntity.refresh();
            this.spawnForViewers();
        }

        if (config.type == BoneType.MOUNT) {
            // The first mount bone registered on the entity gets defaultControl true, and later
            // ones get false.
            mount = new SeatMount(this, entity.mounts.size() == 0);
            entity.mounts.add(mount);
        }
    }

    public void show(Viewer viewer) {
        this.sendSpawn(viewer, true);
    }

    public void sendSpawn(Viewer viewer, boolean spawn) {
        if (spawn) {
            this.spawnTo(viewer);
        }

        this.sendTo(viewer);
        if (config.type == BoneType.MOUNT && mount != null) {
            mount.sendMountPacket();
        }
    }

    public void setName(String name) {
        this.clientEntity.setSkin(name);
        this.refreshItem();
    }

    public void refreshItem() {
        if (this.config.hasModel) {
            this.clientEntity.resetItem();
            this.clientEntity.sendModelData(this.entity.getViewers(), index);
        }
    }

    /**
     * prev is the track's keyframe 0, so the movement thresholds below measure distance from the
     * first pose, not from the last frame.
     */
    public void updatePose(Location base, BoneKeyframe prev, BoneKeyframe next) {
        if (this.config.hasModel) {
            int tier = config.lookupCustomModelData(next.scaleStrHash);
            // Model data changes only when the tier differs and the part is not both hidden and
            // zero-scaled; a zero scale on a part without an offset sets index to -1 instead of
            // the tier.
            if ((index != -1 || !next.scale.isZero()) && index != tier) {
                index = tier;
                if (!this.hasOffset && next.scale.isZero()) {
                    index = -1;
                }

                this.refreshData();
            }

            // The first refresh after spawning waits until 20 ms have passed since lastUpdate for
            // player-head bones, or 40 ms otherwise; it also sets entity.hidden once and updates
            // the entity's equipment.
            if (!spawned && System.currentTimeMillis() - lastUpdate > (hasOffset ? 20 : 40)) {
                spawned = true;
                refreshData();
                clientEntity.refresh();
                if (!entity.hidden) {
                    entity.hidden = true;
                    entity.updateEquipment();
                }
            }
        }

        this.sendPosition(base, next.position);
        // Both flags latch. autoRemove is raised when a head or hat keyframe's angle from keyframe
        // 0 exceeds 0.02, and tintEnabled when a NORMAL keyframe lies more than 0.55 away;
        // AnimationPlayer.stopTracks clears both.
        if (this.entity.hasHeadBone) {
            if (!this.entity.autoRemove
                    && this.config.type.isHeadOrHat()
                    && prev != null
                    && next.position.angleTo(prev.position) > 0.02D) {
                this.entity.autoRemove = true;
            }

            if (!this.entity.tintEnabled
                    && this.config.type == BoneType.NORMAL
                    && prev != null
                    && next.position.distanceTo(prev.position) > 0.55D) {
                this.entity.tintEnabled = true;
            }
        }

        this.updateRotation();

        Coordinates c = clientEntity.areaCloudPos;
        double[] position = {c.x, c.y, c.z};
        // Player models are shifted depending on their pose
        if (entity.isPlayerEntity && !entity.blueprint.model.ignorePlayerPose) {
            // Swimming keeps the height and moves 0.3 back on Z, gliding lifts 1.3 and moves 0.05
            // back, and any other pose lifts 1.2.
            if (entity.isSwimming()) {
                position[1] += 0.0;
                position[2] = position[2] - 0.3;
            } else if (entity.isGliding()) {
                position[1] += 1.3;
                position[2] -= 0.05;
            } else {
                position[1] += 1.2;
            }
        }

        // Zero-scaled or non-renderable bones keep their last rotation and skip the equipment
        // send.
        if (this.config.isRenderable && !next.scale.isZero()) {
            applyRotation(yaw, pitch, next.rotation, next.rotationVector, true);
        }

        placeAt(base, position, pitch, yaw);
        if (this.config.type == BoneType.MOUNT) {
            // The 0.562 drop for mount bones is applied after placeAt, so it is not rotated.
            position[1] -= 0.562;
        }

        setPosition(position);
        if (this.config.type == BoneType.MOUNT && mount != null && mount.hasPassenger()) {
            mount.syncStand();
        }

        this.updateLook();

        // lastYaw and lastPitch let applyRotation skip rebuilding the rotation on the next frame
        // when the orientation is unchanged.
        lastYaw = yaw;
        lastPitch = pitch;
        if (!entity.tintEnabled) {
            alternateYaw = entity.getBodyYaw();
        }
        if (!entity.autoRemove) {
            lockedYaw = entity.getBodyYaw();
        }
    }

    /**
     * Rotates position in place around a vertical pivot through the base. HAND-slot parts pivot
     * 0.3 further along X, player entities with pose handling pivot at base Y minus 1.813, and
     * other parts pivot at their own height.
     */
    private void placeAt(Location base, double[] position, double pitch, double yaw) {
        if (slot != EquipmentSlot.HEAD) {
            PoseMath.rotateAround(position, base.getX() + 0.30000001192092896D, position[1], base.getZ(), pitch, yaw);
        } else if (entity.isPlayerEntity && !entity.blueprint.model.ignorePlayerPose) {
            double x = base.getX();
            double z = base.getZ();
            PoseMath.rotateAround(position, x, base.getY() - 1.413 - 0.4, z, pitch, yaw);
        } else {
            PoseMath.rotateAround(position, base.getX(), position[1], base.getZ(), pitch, yaw);
        }
    }

    void updateRotation() {
        // Swimming or gliding players tilt parts 90 degrees beyond the entity pitch, and parts
        // follow the head yaw.
        if (entity.isPlayerEntity && !entity.blueprint.model.ignorePlayerPose && (entity.isSwimming() || entity.isGliding())) {
            this.pitch = entity.getPitch() + Math.toRadians(90.0D);
            this.yaw = entity.getHeadYaw();
        } else if (config.type.isHeadOrHat()) {
            if (entity.tintEnabled) {
                yaw = lockedYaw;
            } else {
                yaw = entity.getBodyYaw();
            }

            if (entity.tintEnabled && entity.autoRemove) {
                yaw = lockedYaw;
            } else if (entity.autoRemove) {
                yaw = alternateYaw;
            }

            this.pitch = (!entity.autoRemove && !entity.tintEnabled) ? entity.getPitch() : 0.0;
        } else {
            // For other bones: both flags give lockedYaw, only autoRemove gives the body yaw, only
            // tintEnabled gives alternateYaw, and neither gives the head yaw. Pitch is always 0.
            if (entity.autoRemove) {
                if (entity.tintEnabled) {
                    yaw = lockedYaw;
                } else {
                    yaw = entity.getBodyYaw();
                }
            } else if (entity.tintEnabled) {
                this.yaw = alternateYaw;
            } else {
                yaw = entity.getHeadYaw();
            }

            this.pitch = 0.0D;
        }
    }

    void applyRotation(double yaw, double pitch, EulerRotation el, EulerAngles ea, boolean sendEq) {
        // PRECISE mode composes the keyframe rotation with an entity rotation that is rebuilt only
        // when yaw or pitch changed, and sends the resulting YXZ angles. The other mode adds the
        // pitch in degrees to the X angle, wraps it, and sends yaw separately.
        if (this.entity.blueprint.model.rotationMode == RotationMode.PRECISE) {
            if (this.rotation == null || lastYaw != yaw || lastPitch != pitch) {
                setRotation(pitch, yaw);
            }

            double[] addAngle = el.compose(this.rotation).toAngles(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR);
            setLocalPosition(addAngle[0], addAngle[1], addAngle[2]);
        } else {
            setLocalPosition(BodyControl.wrapDegrees((float) (ea.x + Math.toDegrees(pitch))), ea.y, ea.z);
            this.clientEntity.setYaw((float) Math.toDegrees(yaw));
        }

        if (sendEq) {
            this.sendEquipment();
        }
    }

    /**
     * Builds the same rotation as setRotation, but from the entity's current orientation;
     * AnimationPlayer.stopTracks calls it on reset.
     */
    void captureRotation() {
        float yaw;
        float pitch;
        if (this.config.type.isHeadOrHat()) {
            yaw = entity.getBodyYaw();
            pitch = entity.getPitch();
        } else {
            yaw = entity.getHeadYaw();
            pitch = 0.0F;
        }

        this.rotation = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, pitch, yaw, 0.0D);
    }

    private void setRotation(double pitch, double yaw) {
        this.rotation = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, pitch, yaw, 0.0D);
    }

    public void setEquipment(ItemStack stack, EquipmentSlot gear) {
        if (!this.entity.isValid()) {
            return;
        }

        // LEFT_HAND bones accept only OFF_HAND items, RIGHT_HAND only HAND, and HAT only HEAD;
        // every other bone type accepts any slot.
        if (this.config.type != BoneType.LEFT_HAND || gear == EquipmentSlot.OFF_HAND) {
            if (this.config.type != BoneType.RIGHT_HAND || gear == EquipmentSlot.HAND) {
                if (this.config.type != BoneType.HAT || gear == EquipmentSlot.HEAD) {
                    // Null or AIR stacks mark the part empty, which stops sendEquipment from
                    // sending.
                    hasItem = stack != null && stack.getType() != Material.AIR;
                    this.clientEntity.setItem(entity.getEntity2() instanceof Player ? (Player) entity.getEntity2() : null, this.entity.getViewers(), stack);
                    this.clientEntity.refresh();
                }
            }
        }
    }

    public void linkParent(HashMap partsByName) {
        // Only head and hat bones get an anchor. The last listed parent that is a head or hat
        // wins, and without one the part anchors to itself.
        if (this.config.type.isHeadOrHat()) {
            String[] parentNames = this.config.parentNames;

            for (String parentName : parentNames) {
                BodyPart parent = (BodyPart) partsByName.get(parentName);
                if (parent != null && parent.config.type.isHeadOrHat()) {
                    anchor = parent;
                }
            }

            if (anchor == null) {
                anchor = this;
            }
        }
    }

    public void setLocalPosition(double x, double y, double z) {
        this.clientEntity.setPose((float) x, (float) y, (float) z);
    }

    public void sendPosition(Location base, EulerAngles body) {
        // Uses the same pivot rule as placeAt: HAND-slot parts shift the base 0.3 along X.
        if (this.clientEntity.slot != EquipmentSlot.HEAD) {
            this.clientEntity.applyOffset(base.getX() + 0.30000001192092896D,
                    base.getY(),
                    base.getZ(),
                    body);
        } else {
            this.clientEntity.applyOffset(base.getX(), base.getY(), base.getZ(), body);
        }
    }

    public void setPosition(double[] position) {
        this.clientEntity.moveTo(position[0], position[1], position[2]);
    }

    public void addViewer(Viewer viewer) {
        if (this.config.type != BoneType.LOCATOR) {
            this.clientEntity.sendState(viewer);
        }

        this.sendData(viewer);
        lastUpdate = System.currentTimeMillis();
    }

    public void spawnForViewers() {
        if (this.config.type != BoneType.LOCATOR) {
            this.clientEntity.spawnAll(this.entity.getViewers());
        }

        this.refreshData();
        lastUpdate = System.currentTimeMillis();
    }

    public void sendTo(Viewer viewer) {
        if (this.config.type != BoneType.LOCATOR) {
            this.clientEntity.sendState(viewer);
        }

        this.sendData(viewer);
        lastUpdate = System.currentTimeMillis();
    }

    void spawnTo(Viewer viewer) {
        if (this.config.type != BoneType.LOCATOR) {
            this.clientEntity.spawn(viewer);
        }
    }

    public void updateLook() {
        if (this.config.type != BoneType.LOCATOR) {
            this.clientEntity.sendLook(entity.isPlayerEntity && !entity.isFlagged(), entity.getEntity2(), this.entity.getViewers());
        }
    }

    public void sendEquipment() {
        if (this.config.type != BoneType.MOUNT
                && this.config.type != BoneType.LOCATOR
                && (hasItem == null || hasItem)) {
            this.clientEntity.sendEquipment(this.entity.getViewers());
        }
    }

    public void sendData(Viewer viewer) {
        if (this.config.hasModel) {
            this.clientEntity.sendModelDataTo(viewer, index);
        }
    }

    public void refreshData() {
        if (this.config.hasModel) {
            this.clientEntity.sendModelData(this.entity.getViewers(), index);
        }
    }

    public void sendDataTo(List viewers) {
        if (this.config.hasModel) {
            this.clientEntity.sendModelData(viewers, index);
        }
    }

    public void hideFrom(List viewers) {
        if (this.config.hasModel) {
            this.clientEntity.hideModel(viewers, index);
        }
    }

    public Location getLocation() {
        return this.clientEntity.getLocation();
    }

    public SeatMount getMount() {
        return this.mount;
    }

    /**
     * resend re-spawns through spawnForViewers, which also sends model data and stamps lastUpdate;
     * otherwise only spawn packets go out.
     */
    public void updateViewers(List viewers, boolean resend) {
        if (resend) {
            this.respawnAll();
        } else {
            this.spawnForAll();
        }
    }

    public void spawnForAll() {
        List viewers = this.entity.getViewers();

        for (int i = 0, n = viewers.size(); i < n; i++) {
            Viewer viewer = (Viewer) viewers.get(i);

            this.clientEntity.spawn(viewer);
        }
    }

    public void respawnAll() {
        this.spawnForViewers();
    }

    public void setEnchanted(boolean flag) {
        this.clientEntity.setEnchanted(flag, this.entity.getViewers());
    }

    public void setColor(int color) {
        this.clientEntity.setColor(color, this.entity.getViewers());
    }
}
