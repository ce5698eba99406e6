/*
 * Shows an item to players through packets: an armor stand holding the item rides an area effect
 * cloud. The constructor builds both entities, reads the armor stand's pose entry and flags entry
 * from its metadata map by reflection, and sets up the position snapshots. setPose, setYaw and
 * updateFlags change that state, and the send methods turn it into spawn bundles, equipment,
 * metadata and teleport packets for each Viewer. Teleports follow one of two routes chosen by
 * PluginConfig.fastPacketsCreation: reused ProtocolLib containers, or hand-written serializers and
 * bundles built in sendTeleport. Dirty and sync flags inherited from DisplayEntity record what
 * changed; sendLook, sendEquipment and updateForEntity each clear their own share after sending.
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

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Vector3f;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutEntityTeleport;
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
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Item display made of an armor stand riding an invisible AreaEffectCloud, driven by packets.
 */
@NmsImplementation(type = DisplayEntity.class, version = Version.v1_20_R1)
public class EquipmentDisplay extends DisplayEntity {
    /**
     * Armor stand that wears the item; its id, yaw and metadata map feed every armor stand packet
     * built here.
     */
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once with both entity ids, so a single packet covers the pair.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;

    /**
     * Bundle cached for one sendLook or updateForEntity pass. Both reset it to null, sendTeleport
     * builds it for the first bundle-capable viewer, and later viewers in the same pass get the
     * same object.
     */
    ClientboundBundlePacket lastBundle;
    /**
     * Single-element lists holding equipmentItem and flagItem, so a metadata packet carries only
     * that one entry instead of the whole metadata map.
     */
    private final List equipmentWatchers;
    private final List flagWatchers;
    /**
     * Entries taken straight from the armor stand's own metadata map in the constructor; setPose
     * and updateFlags write into these same objects.
     */
    private final DataWatcher.Item equipmentItem;
    private final DataWatcher.Item flagItem;
    /**
     * NMS slot resolved from the Bukkit slot. It decides which pose entry is tracked and labels
     * every equipment packet.
     */
    private final EnumItemSlot slot;

    public EquipmentDisplay(Location location, EquipmentSlot slot, boolean skinEnabled, boolean runBenchmark) {
        super(location, skinEnabled);
        final WorldServer world = ((CraftWorld) location.getWorld()).getHandle();
        armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        armorStandPos = new Coordinates(armorStand.dg().c, armorStand.dg().d, armorStand.dg().e);
        armorStandId = armorStand.af();
        armorStand.e(true);
        armorStand.n(false);
        armorStand.j(true);
        armorStand.s(true);
        armorStand.u(runBenchmark);
        armorStand.a_(0.0F);
        armorStand.b_(0.0F);
        areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
        areaCloudId = areaCloud.af();
        areaCloudPos = new Coordinates(areaCloud.dg().c, areaCloud.dg().d, areaCloud.dg().e);
        areaCloud.ag = Integer.MIN_VALUE;
        areaCloud.b(-1);
        areaCloud.d(Integer.MIN_VALUE);
        areaCloud.a(0.0F);
        areaCloud.a(new Color(0, 0, 0, 0).getRGB());
        areaCloud.j(true);
        // Vertical offset taken from three quarters of the cloud's height
        areaRadius = (areaCloud.ae().n().b)  * 0.75;


        // Each snapshot starts from copy() of the current position. updateForEntity sends the Sync
        // pair to the viewer whose player is the tracked entity and the Last pair to the other
        // viewers.
        areaCloudSyncPos = areaCloudPos.copy();
        armorStandSyncPos = armorStandPos.copy();

        areaCloudLastPos = areaCloudPos.copy();
        armorStandLastPos = armorStandPos.copy();

        destroyPacket = new PacketPlayOutEntityDestroy(armorStand.af(), areaCloud.af());
        // The Bukkit slot is mapped to a name first, which EnumItemSlot.a then resolves.
        this.slot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
        // The metadata map is read by reflection, locating the DataWatcher field by its
        // Int2ObjectMap type, so the entries taken below are the instances the armor stand itself
        // holds.
        final Int2ObjectMap metadataMap = (Int2ObjectMap) ReflectionUtil.readField(
                ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), armorStand.aj());
        // The pose entry chosen depends on the slot: key bG for EnumItemSlot.a, bD otherwise.
        // createSpawnBundle makes the same test.
        equipmentItem = (DataWatcher.Item) metadataMap.get(this.slot == EnumItemSlot.a ? EntityArmorStand.bG.a() : EntityArmorStand.bD.a());
        // Index 0 holds the Byte that updateFlags toggles.
        flagItem = (DataWatcher.Item) metadataMap.get(0);
        equipmentWatchers = Lists.newArrayList(equipmentItem);
        flagWatchers = Lists.newArrayList(flagItem);
    }

    /**
     * Built fresh from the armor stand entity on each call, not from armorStandPos, so it can
     * differ from the coordinates sent in teleports.
     */
    @Override
    public Vector getPosition(){
        return new Vector(armorStand.cc.b(), armorStand.cc.c(), armorStand.cc.d());
    }

    /**
     * The three angles are stored as one Vector3f in equipmentItem. equipmentDirty lets
     * sendEquipment send it, and metadataDirty with bundleDirty makes the next sendTeleport bundle
     * include the metadata.
     */
    @Override
    public void setPose(float f, float g, float h) {
        final Vector3f previousPosition = (Vector3f) equipmentItem.b();
        // Returns early when all three angles match according to sameAngle, so the update flags
        // stay unset and nothing is resent.
        if (sameAngle(previousPosition.b(), f) && sameAngle(previousPosition.c(), g) && sameAngle(previousPosition.d(), h)) return;
        equipmentItem.a(new Vector3f(f, g, h));
        equipmentDirty = true;
        metadataDirty = true;
        bundleDirty = true;
    }

    /**
     * Only when super reports a change is the yaw copied onto the armor stand, where spawnPacket
     * reads aX for the next spawn bundle. A false return leaves the armor stand untouched.
     */
    @Override
    public boolean setYaw(float yaw) {
        if (!super.setYaw(yaw)) {
            return false;
        }
        armorStand.aX = yaw;
        armorStand.a_(yaw);
        return true;
    }

    /**
     * Position comes from the given Coordinates rather than the entity, and yaw is passed
     * separately, so the cloud can spawn with yaw 0 while the armor stand uses aX.
     */
    private static PacketPlayOutSpawnEntity spawnPacket(Entity e, Coordinates loc, double curYaw){
        return new PacketPlayOutSpawnEntity(
                e.af(),
                e.ct(),
                loc.x,
                loc.y,
                loc.z,
                e.dA(),
                e.dy(),
                e.ae(),
                0,
                e.dl(),
                curYaw);
    }

    /**
     * The current pose is pushed into the armor stand first so that the full metadata snapshot
     * taken below contains it. The bundle spawns both entities with their metadata before the
     * mount, so both ids exist on the client when the mount arrives.
     */
    private ClientboundBundlePacket createSpawnBundle(){
        if (slot == EnumItemSlot.a) {
            armorStand.d((Vector3f) equipmentItem.b());
        }else{
            armorStand.a((Vector3f)equipmentItem.b());
        }
        final PacketPlayOutSpawnEntity armorStand = spawnPacket(this.armorStand, armorStandPos, this.armorStand.aX);
        final PacketPlayOutEntityMetadata armorStandMetaData = new PacketPlayOutEntityMetadata(this.armorStand.af(), this.armorStand.aj().c());
        final PacketPlayOutSpawnEntity cloud = spawnPacket(areaCloud, areaCloudPos, 0);
        final PacketPlayOutEntityMetadata cloudMetaData = new PacketPlayOutEntityMetadata(this.areaCloud.af(), this.areaCloud.aj().c());
        // Makes the armor stand a passenger of the cloud for the mount packet
        areaCloud.r = ImmutableList.of(this.armorStand);
        final PacketPlayOutMount mount = new PacketPlayOutMount(areaCloud);
        return new ClientboundBundlePacket(List.of(armorStand, armorStandMetaData, cloud, cloudMetaData, mount));
    }


    /**
     * One bundle is built and shared by every active viewer; sendPacket splits it up for viewers
     * without bundle support.
     */
    @Override
    public void spawnAll(List viewers) {
        ClientboundBundlePacket bundle = createSpawnBundle();
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacket(viewer, bundle);
            }
        }
    }

    /**
     * Builds a fresh spawn bundle on every call, so calling it for many viewers repeats the
     * construction that spawnAll does once.
     */
    @Override
    public void sendState(Viewer viewer) {
        sendPacket(viewer, createSpawnBundle());
    }

    @Override
    public void spawn(Viewer viewer) {
        sendPacketTo(viewer.player, destroyPacket);
    }

    /**
     * Uses the non-glow cached packet for customModelData, and one packet object goes to all
     * active viewers. A value of -1 sends an empty slot through buildItem.
     */
    @Override
    public void sendModelData(List viewers, int customModelData) {
        final PacketPlayOutEntityEquipment packet = getCachedAltEquipment(customModelData);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacketTo(viewer.player, packet);
            }
        }
    }

    /**
     * The packet is looked up, and cached on a miss, even when the viewer turns out to be
     * inactive.
     */
    @Override
    public void sendModelDataTo(Viewer viewer, int customModelData) {
        final PacketPlayOutEntityEquipment packet = getCachedAltEquipment(customModelData);
        if (viewer.isActive()) {
            sendPacketTo(viewer.player, packet);
        }
    }

    /**
     * Sends the glow variant from hiddenEquipmentCache. It differs from sendModelData only in the
     * potion colour that buildItem writes.
     */
    @Override
    public void hideModel(List viewers, int customModelData) {
        final PacketPlayOutEntityEquipment packet = getCachedEquipment(customModelData);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacketTo(viewer.player, packet);
            }
        }
    }

    /**
     * The Bukkit item is copied to NMS. When it has a tag, the r calls on the display compound and
     * on the root tag target Lore, Name, AttributeModifiers, PublicBukkitValues and one more key
     * before anything is sent. Unlike the model methods, this packet is not cached.
     */
    @Override
    public void setItem(Player owner, List viewers, ItemStack itemStack) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);
        NBTTagCompound nmsItemNBT = nmsItem.v();
        if (nmsItemNBT != null){
            NBTTagCompound displayCompound = nmsItemNBT.p("display");
            displayCompound.r("Lore");
            displayCompound.r("Name");
            nmsItemNBT.r("AttributeModifiers");
            nmsItemNBT.r("PublicBukkitValues");
            nmsItemNBT.r("itemsadder");
            // If owner is given, the item matches Items.tt, and its SkullOwner Id equals the
            // owner's UUID, the method returns and no viewer receives a packet.
            if (owner != null && nmsItem.a(Items.tt)) {
                final NBTTagCompound _temp = nmsItem.b("SkullOwner");
                if (_temp != null && _temp.b("Id") && owner.getUniqueId().equals(_temp.a("Id"))) {
                    return;
                }
            }
        }

        // A new one-slot equipment packet is built on each call, and the same object goes to every
        // active viewer.
        List slots = new ArrayList<>();
        slots.add(new Pair(slot, nmsItem));
        final PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.af(), slots);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacketTo(viewer.player, packet);
            }
        }
    }

    /**
     * -1 gives air and skips all tags. With skinEnabled and a playerSkin, the skin item is used.
     * Otherwise an Items.rv stack gets CustomModelData, a potion colour (a fixed constant when
     * glow is true, potionColor otherwise) and, if enchanted, one enchantment at level 1.
     */
    private net.minecraft.world.item.ItemStack buildItem(int customModelData, boolean glow){
        if (customModelData == -1){ // -1 shows no item
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        }
        net.minecraft.world.item.ItemStack item;
        if (skinEnabled && playerSkin != null) {
            item = CraftItemStack.asNMSCopy(createSkinItem(playerSkin));
        }else {
            item = new net.minecraft.world.item.ItemStack(Items.rv, 1);
            item.w().a("CustomModelData", customModelData);
            if (glow) {
                item.w().a("CustomPotionColor", 0xFF7E7E);
            }else{
                item.w().a("CustomPotionColor", potionColor);
            }
            if (enchanted){
                item.a(Enchantments.n, 1);
            }
        }
        // Written again here so that the skin item carries CustomModelData too; for the other
        // branch this repeats the earlier write.
        item.w().a("CustomModelData", customModelData);
        return item;
    }

    /**
     * Packets are cached per customModelData. Later changes to potionColor, enchanted or playerSkin
     * do not reach values already in the cache.
     */
    private PacketPlayOutEntityEquipment getCachedEquipment(int customModelData){
        // Lookup is keyed only by customModelData. A miss builds the glow item and stores the
        // packet, so two calls with 5 build one packet and return the same object.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(customModelData);
        if (packet == null){
            net.minecraft.world.item.ItemStack item = buildItem(customModelData, true);
            List slots = new ArrayList<>();
            slots.add(new Pair(slot, item));
            packet = new PacketPlayOutEntityEquipment(armorStand.af(), slots);
            hiddenEquipmentCache.put(customModelData, packet);
        }
        return packet;
    }

    /**
     * Same pattern as getCachedEquipment, but with glow false and its own map, so one value can
     * have a packet in each cache.
     */
    private PacketPlayOutEntityEquipment getCachedAltEquipment(int customModelData){
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment) equipmentCache.get(customModelData);
        if (packet == null){
            net.minecraft.world.item.ItemStack item = buildItem(customModelData, false);
            List slots = new ArrayList<>();
            slots.add(new Pair(slot, item));
            packet = new PacketPlayOutEntityEquipment(armorStand.af(), slots);
            equipmentCache.put(customModelData, packet);
        }
        return packet;
    }

    /**
     * forced bypasses both checks; otherwise nothing is sent when there are no viewers or the pose
     * is unchanged. equipmentDirty is cleared even if every viewer was inactive, while
     * metadataDirty is left for the bundle path.
     */
    @Override
    public void sendEquipment(List viewers) {
        if (!forced && (viewers.size() == 0 || !equipmentDirty)) {
            return;
        }
        sendMetadataTo(viewers, equipmentWatchers);
        equipmentDirty = false;
    }

    /**
     * Returns early only when not forced, there are no viewers and bundleDirty is false.
     */
    @Override
    public void sendLook(boolean forceEntity, LivingEntity watcher, List viewers) {
        if (!forced && viewers.size() == 0 && !bundleDirty) {
            return;
        }
        // The entity path returns before the flag resets below; updateForEntity clears only
        // areaCloudSyncNeeded.
        if (forceEntity){
            updateForEntity(watcher, viewers);
            return;
        }
        boolean mainTeleport = false;
        // Computed once, shared by every viewer in the loop, and stored in lastYaw at the end.
        final byte yawByte = toAngle(location.getYaw());
        // Clearing lastBundle makes the first bundle-capable viewer in this loop build a fresh
        // bundle in sendTeleport, which later viewers then reuse.
        lastBundle = null;
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                if (viewer.shouldReceiveMovement()) {
                    if (!PluginConfig.fastPacketsCreation) {
                        if (!mainTeleport) {
                            // The container is created lazily with the cloud id in field 0 and
                            // then reused. Only the position fields are rewritten on each call,
                            // and yaw and pitch stay 0.
                            if (cloudTeleportPacket == null) {
                                cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                cloudTeleportPacket.getModifier().write(0, areaCloudId);
                            }
                            cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
                            cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
                            cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
                            cloudTeleportPacket.getModifier().write(4, (byte) 0);
                            cloudTeleportPacket.getModifier().write(5, (byte) 0);
                            cloudTeleportPacket.getModifier().write(6, false);
                            VisibilityManager.getBackend().sendPacketRaw(viewer.player, cloudTeleportPacket.getHandle());

                            // Unlike the cloud's zero angles, the armor stand teleport carries
                            // yawByte, and it is sent only when armorStandSyncNeeded is set.
                            if (armorStandSyncNeeded){
                                if (armorTeleportPacket == null) {
                                    armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                    armorTeleportPacket.getModifier().write(0, armorStandId);
                                }
                                armorTeleportPacket.getModifier().write(1, armorStandPos.x);
                                armorTeleportPacket.getModifier().write(2, armorStandPos.y);
                                armorTeleportPacket.getModifier().write(3, armorStandPos.z);
                                armorTeleportPacket.getModifier().write(4, yawByte);
                                armorTeleportPacket.getModifier().write(5, (byte) 0);
                                armorTeleportPacket.getModifier().write(6, false);
                                VisibilityManager.getBackend().sendPacketRaw(viewer.player, armorTeleportPacket.getHandle());
                            }
                            mainTeleport = true;
                        }
                        } else {
                            // Fast path: sendTeleport decides per viewer between a bundle and
                            // serialized packets, using the current positions.
                            sendTeleport(viewer, yawByte, areaCloudPos, armorStandPos);
                        }
                }

            }
        }
        // All movement and dirty flags are reset after one pass, so a given change is sent in only
        // one sendLook call.
        lastYaw = yawByte;
        areaCloudSyncNeeded = false;
        areaCloudMoved = false;
        armorStandSyncNeeded = false;
        armorStandMoved = false;

        metadataDirty = false;
        bundleDirty = false;
    }

    /**
     * Calls refresh before sending. In the ProtocolLib branch the same containers are reused
     * for every viewer in the loop.
     */
    public void updateForEntity(LivingEntity entity, List viewers) {
        refresh();
        boolean mainTeleported = false;
        final byte yawByte = toAngle(location.getYaw());
        lastBundle = null;
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                // self marks the viewer whose player is the tracked entity. That viewer gets the
                // Sync positions, while the others get the Last positions.
                final boolean self = viewer.player == entity;
                if (!PluginConfig.fastPacketsCreation) {
                    if (cloudTeleportPacket == null){
                        cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        cloudTeleportPacket.getModifier().write(0, areaCloudId);
                    }
                    if (armorStandSyncNeeded && armorTeleportPacket == null){
                        // Creates the point packet only when needed
                        armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        armorTeleportPacket.getModifier().write(0, armorStandId);
                    }
                    if (self) {
                        updateTeleportPositions(areaCloudSyncPos, armorStandSyncPos);
                    } else if (!mainTeleported) {
                        // The Last positions are written only once per pass (mainTeleported),
                        // whereas a self viewer rewrites the shared container each time it is
                        // reached.
                        updateTeleportPositions(areaCloudLastPos, armorStandLastPos);
                        mainTeleported = true;
                    }

                    sendContainer(viewer.player, cloudTeleportPacket);
                    if (armorStandSyncNeeded) {
                        sendContainer(viewer.player, armorTeleportPacket);
                    }
                }else{
                    // The fast path sends the Sync positions to every viewer, self or not.
                    sendTeleport(viewer, yawByte, areaCloudSyncPos, armorStandSyncPos);
                }
            }
        }
        // Only the cloud sync flag is cleared here; armorStandSyncNeeded and the moved and dirty
        // flags remain for sendLook.
        areaCloudSyncNeeded = false;
    }

    /**
     * Example: a Config.tickCount of 200 gives 200 % 100 == 0, so the armor stand fields and yaw
     * are rewritten. At 250 they keep their previous values, while the cloud fields are updated on
     * every call.
     */
    private void updateTeleportPositions(Coordinates cloudLoc, Coordinates pointLoc) {
        // The armor stand packet is only refreshed every 100th tick
        final boolean teleportPoint = Config.tickCount % 100 == 0;
        cloudTeleportPacket.getModifier().write(1, cloudLoc.x);
        cloudTeleportPacket.getModifier().write(2, cloudLoc.y);
        cloudTeleportPacket.getModifier().write(3, cloudLoc.z);
        if (teleportPoint) {
            armorTeleportPacket.getModifier().write(1, pointLoc.x);
            armorTeleportPacket.getModifier().write(2, pointLoc.y);
            armorTeleportPacket.getModifier().write(3, pointLoc.z);
            armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
        }
    }

    /**
     * Layout: an optional leading byte PacketIds.scoreboardPacketIdBase when realIds is true, then
     * the entity id written by d, three doubles, yaw, pitch and a boolean. Without the byte, the
     * buffer feeds the PacketPlayOutEntityTeleport constructor; with it, sendTeleport passes it to
     * sendSerializedPacket. 30 is only the initial capacity of the Netty buffer, which grows as
     * needed.
     */
    PacketDataSerializer teleportData(boolean realIds, int entity, double x, double y, double z,
                                      byte yaw, byte pitch, boolean aux){
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        if (realIds) {
            serializer.writeByte(PacketIds.scoreboardPacketIdBase);
        }
        serializer.d(entity);
        serializer.writeDouble(x);
        serializer.writeDouble(y);
        serializer.writeDouble(z);
        serializer.writeByte(yaw);
        serializer.writeByte(pitch);
        serializer.writeBoolean(aux);
        return serializer;
    }

    /**
     * Always prefixes scoreboardPacketIdAlt, then writes the id and the entries from writeMetadata
     * ending in 255. Only the fast path of sendMetadataTo calls it.
     */
    PacketDataSerializer metadataData(int id, List items){
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        serializer.writeByte(PacketIds.scoreboardPacketIdAlt);
        serializer.d(id);
        writeMetadata(items, serializer);
        return serializer;
    }

    /**
     * Three outcomes. A bundle is sent when bundlePackets is on, the viewer supports bundles and
     * bundleDirty is set. Nothing is sent when bundlePackets is on and the viewer lacks bundle
     * support. Otherwise serialized teleports are sent, which also covers a bundle-capable viewer
     * when bundleDirty is false.
     */
    @Override
    protected void sendTeleport(Viewer viewer, byte yawByte, Coordinates cloudLoc, Coordinates armorStandLoc){
        if (PluginConfig.bundlePackets && viewer.supportsBundles && bundleDirty){
            // lastBundle is shared within one pass, so every bundle viewer gets the same object,
            // carrying the positions from its first build.
            if (lastBundle != null){
                sendPacket(viewer, lastBundle);
                return;
            }
            // Bundle contents depend on the Moved flags and metadataDirty, while the serialized
            // branch below depends on the SyncNeeded flags, so the two routes can send different
            // packets for the same state.
            final List packets = dev.lone.LoneLibs.ListUtil.allocListByTrueBools(new boolean[]{areaCloudMoved, armorStandMoved, metadataDirty});
            if (areaCloudMoved) {
                packets.add(new PacketPlayOutEntityTeleport(teleportData(false, areaCloudId, cloudLoc.x, cloudLoc.y, cloudLoc.z, (byte) 0, (byte) 0, false)));
            }
            if (armorStandMoved) {
                packets.add(new PacketPlayOutEntityTeleport(teleportData(false, armorStandId, armorStandLoc.x, armorStandLoc.y, armorStandLoc.z, yawByte, (byte) 0, false)));
            }
            if (metadataDirty) {
                packets.add(new PacketPlayOutEntityMetadata(armorStandId, buildMetadataItems(equipmentWatchers)));
            }
            lastBundle = new ClientboundBundlePacket(packets);
            sendPacket(viewer, lastBundle);
            return;
        }
        if (PluginConfig.bundlePackets && !viewer.supportsBundles){
            return;
        }
        // The armor stand goes first, then the cloud, each as its own serialized packet with the
        // leading id byte.
        if (armorStandSyncNeeded) {
            PacketDataSerializer data = teleportData(true, armorStandId, armorStandLoc.x, armorStandLoc.y, armorStandLoc.z, yawByte, (byte) 0, false);
            sendSerializedPacket(viewer.player, data);
        }
        if (areaCloudSyncNeeded){
            PacketDataSerializer data = teleportData(true, areaCloudId, cloudLoc.x, cloudLoc.y, cloudLoc.z, (byte) 0, (byte) 0, false);
            sendSerializedPacket(viewer.player, data);
        }
    }

    /**
     * Example: a stored 0x20 becomes 0x21 with flagsEnabled, and a stored 0x21 becomes 0x20 with
     * it off. There is no dirty check, so each call with viewers sends the entry even if the byte
     * is unchanged.
     */
    @Override
    public void updateFlags(List viewers) {
        if (viewers.size() == 0) {
            return;
        }
        // Bit 0x01 of the flags byte is set or cleared from flagsEnabled; the other bits are kept.
        if (flagsEnabled) {
            flagItem.a((byte) ((Byte) flagItem.b() | 0x01));
        } else {
            flagItem.a((byte) ((Byte) flagItem.b() & ~0x01));
        }
        sendMetadataTo(viewers, flagWatchers);
    }

    /**
     * On the ProtocolLib path, one container keeps the armor stand id and receives the item list
     * once per call (metadataAdded), so all viewers in the call get the same object. On the fast
     * path, a new serializer is built for each viewer, and bundle-capable viewers are skipped when
     * bundlePackets is on.
     */
    private void sendMetadataTo(List viewers, List watchers) {
        boolean metadataAdded = false;
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
                if (!PluginConfig.fastPacketsCreation) {
                    if (metadataPacket == null) {
                        metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                        metadataPacket.getModifier().write(0, armorStandId);
                    }
                    if (!metadataAdded) {
                        metadataPacket.getModifier().write(1, buildMetadataItems(watchers));
                        metadataAdded = true;
                    }
                    sendContainer(viewer.player, metadataPacket);
                } else {
                    if (PluginConfig.bundlePackets && viewer.supportsBundles){
                        continue;
                    }
                    sendSerializedPacket(viewer.player, metadataData(armorStandId, watchers));
                }
            }
        }
    }

    /**
     * Sends an attribute update for armorStandId to a single player after the 1.0 call on the
     * GenericAttributes.a entry.
     */
    @Override
    public void sendAttributes(Player player){
        armorStand.a(GenericAttributes.a).a(1.0d);
        sendPacketTo(player, new PacketPlayOutUpdateAttributes(armorStandId, armorStand.eM().b()));
    }


    /**
     * Viewers without bundle support get the bundle's packets one by one, in bundle order; any
     * other packet is sent as is.
     */
    public void sendPacket(Viewer viewer, Packet<?> packet) {
        if (!viewer.supportsBundles && packet instanceof ClientboundBundlePacket) {
            for (Packet<?> loopPacket : ((ClientboundBundlePacket) packet).a()) {
                VisibilityManager.getBackend().sendPacketRaw(viewer.player, loopPacket);
            }
        } else {
            VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
        }
    }

    @Deprecated
    public void sendPacketTo(Player player, Packet<?> packet) {
        VisibilityManager.getBackend().sendPacketRaw(player, packet);
    }

    /**
     * Hands the serializer to VisibilityManager.setPlayerData instead of sending a Packet object.
     */
    public void sendSerializedPacket(Player player, PacketDataSerializer packet) {
        VisibilityManager.setPlayerData(player, packet);
    }

    /**
     * Each entry is rebuilt from its key parts and value and written in list order, then 255 ends
     * the list. An empty list writes just 255.
     */
    public void writeMetadata(List watchers, PacketDataSerializer data) {
        for (int i = 0; i < watchers.size(); i++) {
            DataWatcher.Item watcher = (DataWatcher.Item) watchers.get(i);
            new DataWatcher.b(watcher.a().a(), watcher.a().b(), watcher.b()).a(data);
        }
        data.writeByte(255);
    }

    /**
     * Never returns null: an empty input yields a new empty list.
     */
    public List buildMetadataItems(List watchers){
        List items = null;
        for (int i = 0; i < watchers.size(); i++) {
            final DataWatcher.Item watcher = (DataWatcher.Item) watchers.get(i);
            if (items == null){
                items = new ArrayList();
            }
            items.add(new DataWatcher.b(watcher.a().a(), watcher.a().b(), watcher.b()));
        }
        if (items == null){
            items = new ArrayList();
        }
        return items;
    }

    /**
     * A bundle is counted once under its own class name and once for each inner packet.
     */
    private void logPacket(Packet<?> packet){
        DebugLog.countPacket(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket){
            for (Packet<?> loopPacket : ((ClientboundBundlePacket) packet).a()){
                DebugLog.countPacket(loopPacket.getClass().getName());
            }
        }
    }

    /**
     * Counts under the caller name from ArrowUtil.callerName(3, 5), not under anything taken from
     * the serializer.
     */
    private void logSerializer(PacketDataSerializer serializer){
        DebugLog.countPacket(ArrowUtil.callerName(3, 5));
    }

    /**
     * Times 90,000 raw teleport builds against 90,000 ProtocolLib containers and prints the
     * milliseconds. It leaves armorTeleportPacket set to the last container, with yaw byte 2.
     */
    @Override
    public void benchmark() {
        final long startTime = System.currentTimeMillis();
        final int test = 90_000;
        for (int i = 0; i < test; i++) {
            // Only construction time is measured; each teleport built from id -1 and fixed fields
            // is discarded.
            PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));
            data.d(-1);
            data.writeDouble(1);
            data.writeDouble(2);
            data.writeDouble(3);
            data.writeByte(4);
            data.writeByte(5);
            data.writeBoolean(true);
            new PacketPlayOutEntityTeleport(data);
        }
        System.out.println("raw to obj" + (System.currentTimeMillis() - startTime));

        final long startTime2 = System.currentTimeMillis();
        for (int i = 0; i < test; i++) {
            armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
            armorTeleportPacket.getModifier().write(0, armorStandId);
            armorTeleportPacket.getModifier().write(1, armorStandPos.x);
            armorTeleportPacket.getModifier().write(2, armorStandPos.y);
            armorTeleportPacket.getModifier().write(3, armorStandPos.z);
            armorTeleportPacket.getModifier().write(4, (byte) 2);
            armorTeleportPacket.getModifier().write(5, (byte) 0);
            armorTeleportPacket.getModifier().write(6, false);
        }
        System.out.println("plib to obj" + (System.currentTimeMillis() - startTime2));
    }

    /**
     * Any obj that is not a Packet throws ClassCastException at the cast.
     */
    @Override
    @Deprecated
    public void sendRawPacket(Player player, Object obj) {
        sendPacketTo(player, (Packet<?>) obj);
    }
}
