/*
 * Shows an item to players through packets built from an invisible armor stand and an area effect
 * cloud that is mounted on it. The constructor creates both entities, copies their ids and
 * positions into the inherited coordinate fields, and keeps two live entries from the stand's
 * DataWatcher: a pose vector and a flag byte. Later calls change those entries or the positions,
 * then send only what changed to each active viewer. Equipment packets are cached per custom model
 * data value. Teleports and metadata go either through reused ProtocolLib containers or through
 * hand-built serializers, depending on PluginConfig.fastPacketsCreation. Dirty and sync flags
 * inherited from DisplayEntity decide what a call sends, and the call clears those flags after its
 * viewer loop.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Vector3f;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutMount;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAreaEffectCloud;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

@NmsImplementation(type = DisplayEntity.class, version = Version.v1_17_R1)
public class ArmorStandLine extends DisplayEntity {

    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once for both entity ids, so a single packet removes the stand and the cloud together.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Holds only the pose entry, so sendEquipment resends just that value instead of the whole
     * watcher.
     */
    private final List<DataWatcher.Item<?>> spawnItems;
    /**
     * Holds only the flag-byte entry, and updateFlags sends nothing else.
     */
    private final List<DataWatcher.Item<?>> flagItems;
    /**
     * A live entry taken from the stand's own DataWatcher, so values written here are what later
     * metadata packets carry.
     */
    private final DataWatcher.Item<Vector3f> poseItem;
    private final DataWatcher.Item<Byte> flagsItem;
    /**
     * Sets which equipment slot every equipment packet targets, and whether the arm or the head
     * pose entry is tracked.
     */
    private final EnumItemSlot slot;

    /**
     * The world behind location must be a CraftWorld, or the cast below throws ClassCastException.
     */
    public ArmorStandLine(Location location, EquipmentSlot slot, boolean skinEnabled, boolean marker) {
        super(location, skinEnabled);
        WorldServer worldServer = ((CraftWorld) location.getWorld()).getHandle();

        armorStand = new EntityArmorStand(worldServer, location.getX(), location.getY(), location.getZ());
        // Positions are read back from the created entity rather than from location, so the stored
        // coordinates match the entity's own values.
        armorStandPos = new Coordinates(
                armorStand.getPositionVector().b,
                armorStand.getPositionVector().c,
                armorStand.getPositionVector().d
        );
        armorStandId = armorStand.getId();
        armorStand.setNoGravity(true);
        armorStand.setCustomNameVisible(false);
        armorStand.setInvisible(true);
        armorStand.setBasePlate(true);
        armorStand.setMarker(marker);
        armorStand.setYRot(0);
        armorStand.setXRot(0);

        areaCloud = new EntityAreaEffectCloud(worldServer, location.getX(), location.getY(), location.getZ());
        areaCloudId = areaCloud.getId();
        areaCloudPos = new Coordinates(
                areaCloud.getPositionVector().b,
                areaCloud.getPositionVector().c,
                areaCloud.getPositionVector().d
        );
        // The cloud gets zero radius, a transparent colour (alpha 0) and extreme duration and wait
        // values, so that it only serves as a carrier for the stand.
        areaCloud.R = Integer.MIN_VALUE;
        areaCloud.setDuration(-1);
        areaCloud.setWaitTime(Integer.MIN_VALUE);
        areaCloud.setRadius(0);
        areaCloud.setColor(new Color(0, 0, 0, 0).getRGB());
        areaCloud.setInvisible(true);
        // Three quarters of a value taken from the cloud's entity type. It is kept in the
        // inherited areaRadius field.
        areaRadius = areaCloud.getEntityType().m().b * 0.75;

        // The sync and last positions start equal to the spawn positions, so a teleport sent
        // before any move still carries the spawn coordinates.
        areaCloudSyncPos = areaCloudPos.copy();
        armorStandSyncPos = armorStandPos.copy();

        areaCloudLastPos = areaCloudPos.copy();
        armorStandLastPos = armorStandPos.copy();

        destroyPacket = new PacketPlayOutEntityDestroy(new int[]{armorStand.getId(), areaCloud.getId()});

        // The Bukkit slot is turned into an NMS slot through its name, via SlotMapper.
        this.slot = EnumItemSlot.fromName(SlotMapper.toNmsName(slot));
        // The DataWatcher's internal map is found by its field type rather than by name, then read
        // by reflection so that single entries can be held and changed in place.
        Int2ObjectMap<DataWatcher.Item<?>> itemList = (Int2ObjectMap<DataWatcher.Item<?>>) ReflectionUtil.readField(
                ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class),
                armorStand.getDataWatcher()
        );

        // When slot is EnumItemSlot.a the entry id comes from EntityArmorStand.bK, otherwise from
        // bH. This matches createSpawnPackets, which sets the right-arm pose for that slot and the
        // head pose for all others.
        poseItem = (DataWatcher.Item<Vector3f>) itemList.get((this.slot == EnumItemSlot.a) ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
        // Entry id 0 is kept as the byte whose lowest bit updateFlags sets or clears.
        flagsItem = (DataWatcher.Item<Byte>) itemList.get(0);

        spawnItems = Lists.newArrayList(poseItem);
        flagItems = Lists.newArrayList(flagsItem);
    }

    @Override
    public Vector getPosition() {
        // Read from the armor stand entity rather than from location, so the result follows the
        // NMS entity's coordinates.
        return new Vector(armorStand.cg.getX(), armorStand.cg.getY(), armorStand.cg.getZ());
    }

    @Override
    public void setPose(float x, float y, float z) {
        Vector3f vector = poseItem.b();
        // Values that are nearly equal are ignored, so equipmentDirty only turns true for a real
        // change. sendPose sends nothing until then, unless forced is set.
        if (sameAngle(vector.getX(), x) && sameAngle(vector.getY(), y) && sameAngle(vector.getZ(), z)) return;
        // The new vector replaces the value in the watcher entry that spawnItems shares, so the
        // next sendEquipment sends it.
        poseItem.a(new Vector3f(x, y, z));
        equipmentDirty = true;
    }

    @Override
    public boolean setYaw(float yaw) {
        // When the superclass rejects the yaw, the stand keeps its old rotation and false is
        // passed on. Only an accepted yaw is copied into both rotation fields of the stand.
        if (!super.setYaw(yaw)) return false;
        armorStand.aZ = yaw;
        armorStand.setYRot(yaw);
        return true;
    }

    /**
     * Coordinates come from the given Coordinates, not from the entity, while pitch, yaw, type and
     * motion are read from the entity. The data field is always 0.
     */
    private static PacketPlayOutSpawnEntity createSpawnPacket(
            Entity entity, Coordinates coords, double yaw) {
        return new PacketPlayOutSpawnEntity(
                entity.getId(),
                entity.getUniqueID(),
                coords.x,
                coords.y,
                coords.z,
                entity.getXRot(),
                entity.getYRot(),
                entity.getEntityType(),
                0,
                entity.getMot());
    }

    /**
     * The current pose is written into the entity's pose setter first, so the full metadata packet
     * below (the true argument) includes it.
     */
    private List<Packet<PacketListenerPlayOut>> createSpawnPackets() {
        if (slot == EnumItemSlot.a) {
            armorStand.setRightArmPose(poseItem.b());
        } else {
            armorStand.setHeadPose(poseItem.b());
        }

        PacketPlayOutSpawnEntity spawnStand = createSpawnPacket(
                armorStand, armorStandPos, armorStand.aZ);
        PacketPlayOutEntityMetadata spawnMeta = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), true);

        PacketPlayOutSpawnEntity spawnCloud = createSpawnPacket(
                areaCloud, areaCloudPos, 0);
        PacketPlayOutEntityMetadata spawnCloudMeta = new PacketPlayOutEntityMetadata(areaCloud.getId(), areaCloud.getDataWatcher(), true);

        // The mount packet is built from the cloud, so its at field is set to a list holding only
        // the stand just before the packet is created.
        areaCloud.at = ImmutableList.of(armorStand);
        PacketPlayOutMount spawnCloudMount = new PacketPlayOutMount(areaCloud);
        // The stand and the cloud are spawned, each followed by its metadata, before the mount
        // packet. A client needs both ids before it gets the packet that links them.
        return List.of(spawnStand, spawnMeta, spawnCloud, spawnCloudMeta, spawnCloudMount);
    }

    @Override
    public void spawnAll(List<Viewer> viewers) {
        // Built once and sent to every active viewer. Inactive viewers are skipped and get
        // nothing.
        List<Packet<PacketListenerPlayOut>> packets = createSpawnPackets();
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPackets(viewer, packets);
        }
    }

    @Override
    public void sendState(Viewer viewer) {
        // Packets are rebuilt on each call, even for a single viewer, so they show the current
        // pose and positions.
        sendPackets(viewer, createSpawnPackets());
    }

    @Override
    public void spawn(Viewer viewer) {
        sendPacketToPlayer(viewer.player, destroyPacket);
    }

    @Override
    public void sendModelData(List<Viewer> viewers, int customModelData) {
        // A cached packet is reused for repeated calls with the same customModelData.
        PacketPlayOutEntityEquipment equipment = getEquipment(customModelData);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, equipment);
        }
    }

    @Override
    public void sendModelDataTo(Viewer viewer, int customModelData) {
        PacketPlayOutEntityEquipment equipment = getEquipment(customModelData);
        // The packet is built and cached even when the viewer is inactive and nothing is sent.
        if (!viewer.isActive()) return;
        sendPacketToPlayer(viewer.player, equipment);

    }

    @Override
    public void hideModel(List<Viewer> viewers, int customModelData) {
        // Uses the separate hiddenEquipmentCache, whose stacks are built with selected set to
        // true.
        PacketPlayOutEntityEquipment equipment = getCachedEquipment(customModelData);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, equipment);
        }
    }

    @Override
    public void setItem(Player player, List<Viewer> viewers, org.bukkit.inventory.ItemStack bItem) {
        // Tags are stripped from the NMS copy, so the caller's Bukkit stack keeps its lore, name
        // and other values.
        net.minecraft.world.item.ItemStack item = CraftItemStack.asNMSCopy(bItem);
        // remove disturbing tags
        NBTTagCompound tag = item.getTag();
        if (tag != null) {
            NBTTagCompound displayTag = tag.getCompound("display");
            displayTag.remove("Lore");
            displayTag.remove("Name");
            tag.remove("AttributeModifiers");
            tag.remove("PublicBukkitValues");
            tag.remove("itemsadder");
            // When a player is given and the item matches Items.rt, a SkullOwner Id equal to that
            // player's UUID ends the method with nothing sent to any viewer.
            if (player != null && item.a(Items.rt)) {
                NBTTagCompound skullData = item.b("SkullOwner");
                if (skullData != null && skullData.b("Id")) {
                    UUID skullId = skullData.a("Id");
                    if (player.getUniqueId().equals(skullId)) return;
                }
            }
        }
        // This packet is not cached, because each call can carry a different stack.
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
        items.add(new Pair<>(slot, item));
        PacketPlayOutEntityEquipment equipment = new PacketPlayOutEntityEquipment(armorStand.getId(), items);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, equipment);
        }
    }

    private net.minecraft.world.item.ItemStack createItemStack(int customModelData, boolean selected) {
        // -1 gives an air stack. getEquipment and getCachedEquipment still cache that packet under
        // -1, like any other value.
        if (customModelData == -1) return CraftItemStack.asNMSCopy(new org.bukkit.inventory.ItemStack(Material.AIR));
        net.minecraft.world.item.ItemStack mcItem;
        if (skinEnabled && playerSkin != null) {
            mcItem = CraftItemStack.asNMSCopy(createSkinItem(playerSkin));
        } else {
            mcItem = new net.minecraft.world.item.ItemStack(Items.pF, 1);
            mcItem.getOrCreateTag().setInt("CustomModelData", customModelData);
            if (selected) {
                // A selected stack uses a fixed colour constant, while other stacks use
                // potionColor.
                mcItem.getOrCreateTag().setInt("CustomPotionColor", 16744062);
            } else {
                mcItem.getOrCreateTag().setInt("CustomPotionColor", potionColor);
            }
            if (enchanted) {
                mcItem.addEnchantment(Enchantments.m, 1);
            }
        }
        mcItem.getOrCreateTag().setInt("CustomModelData", customModelData);
        return mcItem;
    }

    /**
     * An entry is built on first use and then kept. Later changes to skin, potionColor or
     * enchanted do not change packets already cached for a value.
     */
    private PacketPlayOutEntityEquipment getCachedEquipment(int customModelData) {
        PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(customModelData);
        if (equipment == null) {
            net.minecraft.world.item.ItemStack item = createItemStack(customModelData, true);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
            items.add(new Pair<>(slot, item));
            equipment = new PacketPlayOutEntityEquipment(armorStand.getId(), items);
            hiddenEquipmentCache.put(customModelData, equipment);
        }
        return equipment;
    }

    private PacketPlayOutEntityEquipment getEquipment(int customModelData) {
        // Same lookup pattern as getCachedEquipment, but it uses equipmentCache and builds
        // unselected stacks.
        PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment) equipmentCache.get(customModelData);
        if (equipment == null) {
            net.minecraft.world.item.ItemStack item = createItemStack(customModelData, false);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
            items.add(new Pair<>(slot, item));
            equipment = new PacketPlayOutEntityEquipment(armorStand.getId(), items);
            equipmentCache.put(customModelData, equipment);
        }
        return equipment;
    }

    @Override
    public void sendEquipment(List<Viewer> viewers) {
        // Returns early unless forced is set or there are both viewers and a pending change. For
        // example, with forced false, three viewers and equipmentDirty false, nothing is sent.
        if (!forced && (viewers.size() == 0 || !equipmentDirty)) return;
        sendMetadata(viewers, spawnItems);
        // The flag is cleared even if every viewer was inactive, so that change is not sent again
        // later.
        equipmentDirty = false;
    }

    @Override
    public void sendLook(boolean teleport, LivingEntity focalPlayer, List<Viewer> viewers) {
        // Returns early only when there are no viewers and neither sync flag is set. With viewers
        // present the loop runs even when nothing moved.
        if (!forced && viewers.size() == 0 && !areaCloudSyncNeeded && !armorStandSyncNeeded) return;
        // A teleport is handed fully to sendMovement. That path neither records lastYaw nor clears
        // armorStandSyncNeeded.
        if (teleport) {
            sendMovement(focalPlayer, viewers);
            return;
        }
        boolean packetCreated = false;
        // The yaw is packed into the single byte the teleport packet carries.
        byte rotationByte = toAngle(location.getYaw());
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;
            if (!PluginConfig.fastPacketsCreation) {
                // The shared containers are filled once per call and the same objects are sent to
                // every viewer. The cloud teleport always goes out, the stand teleport only while
                // armorStandSyncNeeded is set.
                if (!packetCreated) {
                    if (cloudTeleportPacket == null) {
                        cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        cloudTeleportPacket.getModifier().write(0, areaCloudId);
                    }
                    cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
                    cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
                    cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
                    // The cloud's rotation is always sent as 0. Only the stand carries the yaw.
                    cloudTeleportPacket.getModifier().write(4, (byte) 0);
                    cloudTeleportPacket.getModifier().write(5, (byte) 0);
                    cloudTeleportPacket.getModifier().write(6, false);
                    if (armorStandSyncNeeded) {
                        if (armorTeleportPacket == null) {
                            armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                            armorTeleportPacket.getModifier().write(0, armorStandId);
                        }
                        armorTeleportPacket.getModifier().write(1, armorStandPos.x);
                        armorTeleportPacket.getModifier().write(2, armorStandPos.y);
                        armorTeleportPacket.getModifier().write(3, armorStandPos.z);
                        armorTeleportPacket.getModifier().write(4, rotationByte);
                        armorTeleportPacket.getModifier().write(5, (byte) 0);
                        armorTeleportPacket.getModifier().write(6, false);
                    }
                    packetCreated = true;
                }
                VisibilityManager.getBackend().sendPacketRaw(viewer.player, cloudTeleportPacket.getHandle());
                if (armorStandSyncNeeded) {
                    VisibilityManager.getBackend().sendPacketRaw(viewer.player, armorTeleportPacket.getHandle());
                }
            } else {
                // The fast path sends each entity only while its sync flag is set, so the cloud is
                // skipped when areaCloudSyncNeeded is false.
                sendTeleport(viewer, rotationByte, areaCloudPos, armorStandPos);
            }
        }
        // Flags are cleared after the loop, so every viewer in this call gets the same choice of
        // packets.
        lastYaw = rotationByte;
        areaCloudSyncNeeded = false;
        armorStandSyncNeeded = false;
    }

    public void sendMovement(LivingEntity focalPlayer, List<Viewer> viewers) {
        // refresh runs before the yaw and the positions are read for this update.
        refresh();
        boolean packetCreated = false;
        byte rotationByte = toAngle(location.getYaw());
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;
            // The focal player is matched by reference, not by UUID.
            boolean isFocalPlayer = viewer.player == focalPlayer;
            if (!PluginConfig.fastPacketsCreation) {
                if (cloudTeleportPacket == null) {
                    cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    cloudTeleportPacket.getModifier().write(0, areaCloudId);
                }
                if (armorStandSyncNeeded && armorTeleportPacket == null) {
                    armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    armorTeleportPacket.getModifier().write(0, armorStandId);
                }
                // The focal player gets the sync positions. The first other viewer causes the
                // shared containers to be filled once with the last positions.
                if (isFocalPlayer) {
                    updateLocation(areaCloudSyncPos, armorStandSyncPos);
                } else {
                    if (!packetCreated) {
                        updateLocation(areaCloudLastPos, armorStandLastPos);
                        packetCreated = true;
                    }
                }
                sendContainer(viewer.player, cloudTeleportPacket);
                if (armorStandSyncNeeded) {
                    sendContainer(viewer.player, armorTeleportPacket);
                }
            } else {
                // The fast path sends the sync positions to every viewer, focal or not.
                sendTeleport(viewer, rotationByte, areaCloudSyncPos, armorStandSyncPos);
            }
        }
        // Only the cloud flag is cleared here. armorStandSyncNeeded stays set for the next update.
        areaCloudSyncNeeded = false;
    }

    private void updateLocation(Coordinates currAreaCoords, Coordinates currArmorCoords) {
        // the armor stand position and rotation are refreshed only every 100 ticks
        boolean updateRotation = (Config.tickCount % 100 == 0);
        cloudTeleportPacket.getModifier().write(1, currAreaCoords.x);
        cloudTeleportPacket.getModifier().write(2, currAreaCoords.y);
        cloudTeleportPacket.getModifier().write(3, currAreaCoords.z);
        // Example: at tickCount 300 the stand's coordinates and yaw are rewritten. At 301 the
        // stand container keeps the values it already held.
        if (updateRotation) {
            armorTeleportPacket.getModifier().write(1, currArmorCoords.x);
            armorTeleportPacket.getModifier().write(2, currArmorCoords.y);
            armorTeleportPacket.getModifier().write(3, currArmorCoords.z);
            armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
        }
    }

    /**
     * Builds a teleport packet by hand in the field order the client reads: packet id, entity id,
     * three doubles, yaw byte, pitch byte, on-ground flag. Unpooled.buffer grows past its 30-byte
     * starting capacity when needed.
     */
    PacketDataSerializer createTeleportSerializer(
            int entityId,
            double currX,
            double currY,
            double currZ,
            byte currYaw,
            byte currPitch,
            boolean isOnGround) {
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        serializer.writeByte(PacketIds.scoreboardPacketIdBase);   // packet id
        serializer.d(entityId);     // entity id
        serializer.writeDouble(currX);              // posX
        serializer.writeDouble(currY);              // posY
        serializer.writeDouble(currZ);              // posZ
        serializer.writeByte(currYaw);              // rot
        serializer.writeByte(currPitch);            // pitch
        serializer.writeBoolean(isOnGround);        // onGround
        return serializer;
    }

    @Override
    protected void sendTeleport(Viewer viewer, byte rotationByte, Coordinates currAreaCoords, Coordinates currArmorCoords) {
        // Each entity is sent only when its own sync flag is set. The stand carries rotationByte,
        // and the cloud's rotation is 0.
        if (armorStandSyncNeeded) {
            PacketDataSerializer dataSerializer = createTeleportSerializer(
                    armorStandId,
                    currArmorCoords.x,
                    currArmorCoords.y,
                    currArmorCoords.z,
                    rotationByte,
                    (byte) 0,
                    false
            );
            sendSerializedPacket(viewer.player, dataSerializer);
        }
        if (areaCloudSyncNeeded) {
            PacketDataSerializer dataSerializer = createTeleportSerializer(
                    areaCloudId,
                    currAreaCoords.x,
                    currAreaCoords.y,
                    currAreaCoords.z,
                    (byte) 0,
                    (byte) 0,
                    false
            );
            sendSerializedPacket(viewer.player, dataSerializer);
        }
    }

    @Override
    public void updateFlags(List<Viewer> viewers) {
        // With no viewers the flag byte is not touched either, so an flagsEnabled change waits for the
        // next call that has viewers.
        if (viewers.size() == 0) return;
        // Only the lowest bit changes. For example, 32 becomes 33 when flagsEnabled is true, and
        // 33 becomes 32 when it is false.
        if (flagsEnabled) {
            flagsItem.a((byte) (flagsItem.b() | 1));
        } else {
            flagsItem.a((byte) (flagsItem.b() & ~(1)));
        }

        sendMetadata(viewers, flagItems);
    }

    private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> items) {
        // In the container path one ProtocolLib packet is shared and its item list is written once
        // per call. The fast path writes a new buffer for each viewer.
        boolean packetCreated = false;
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMetadata()) continue;
            if (!PluginConfig.fastPacketsCreation) {
                if (metadataPacket == null) {
                    metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                    metadataPacket.getModifier().write(0, armorStandId);
                }
                if (!packetCreated) {
                    metadataPacket.getModifier().write(1, items);
                    packetCreated = true;
                }
                sendContainer(viewer.player, metadataPacket);
            } else {
                PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
                serializer.writeByte(PacketIds.scoreboardPacketIdAlt);
                serializer.d(armorStandId);
                DataWatcher.a(items, serializer);
                sendSerializedPacket(viewer.player, serializer);
            }
        }
    }

    /**
     * The attribute value is written into the stand entity before the packet is built, so the
     * packet carries 1.0.
     */
    @Override
    public void sendAttributes(Player player) {
        armorStand.getAttributeInstance(GenericAttributes.a).setValue(1.0d);
        sendPacketToPlayer(player, new PacketPlayOutUpdateAttributes(armorStandId, armorStand.getAttributeMap().b()));
    }

    /**
     * Packets go out in list order. This keeps the order spawn, metadata, mount that
     * createSpawnPackets sets up.
     */
    public void sendPackets(Viewer viewer, List<Packet<PacketListenerPlayOut>> packets) {
        for (Packet packet : packets) {
            VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
        }
    }

    public void sendPacket(Viewer viewer, Packet<PacketListenerPlayOut> packet) {
        VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
    }

    public void sendPacketToPlayer(Player player, Packet<PacketListenerPlayOut> packet) {
        VisibilityManager.getBackend().sendPacketRaw(player, packet);
    }

    public void sendSerializedPacket(Player player, PacketDataSerializer data) {
        // Serialized data is handed to VisibilityManager.setPlayerData instead of being sent
        // directly like the packet objects.
        VisibilityManager.setPlayerData(player, data);
    }

    private void logPacket(Packet packet) {
        DebugLog.countPacket(packet.getClass().getName());
    }

    private void logSerializer(PacketDataSerializer data) {
        DebugLog.countPacket(ArrowUtil.callerName(3, 5));
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        // The cast is unchecked. An object that is not a Packet throws ClassCastException.
        sendPacketToPlayer(player, (Packet<PacketListenerPlayOut>) packet);
    }
}
