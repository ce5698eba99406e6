/*
 * Shows an item to packet-level viewers through two client-side entities that are built on the
 * server but not added to the world here: an armor stand holding the item in one equipment slot,
 * and an area effect cloud. Spawning sends one bundle made of both spawn packets, their metadata
 * and the cloud's mount packet. Later updates send teleports, pose metadata, equipment and flag
 * changes to each active viewer. Dirty and sync flags record what changed, and sendLook clears
 * them after a pass. Packets go out as ProtocolLib containers, NMS packet objects or raw
 * serialized buffers, depending on PluginConfig.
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
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@NmsImplementation(type=DisplayEntity.class, version=Version.v1_20_R3)
public class ItemDisplayEntity
extends DisplayEntity {
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Built for the first bundle-capable viewer in a sendTeleport pass and resent to the others;
     * sendLook and sendFullUpdate reset it to null before each pass.
     */
    ClientboundBundlePacket lastBundle;
    /**
     * These single-element lists wrap equipmentItem and flagsItem, so sendMetadata can send just
     * that one data entry when the pose or the flags change.
     */
    private final List equipmentItems;
    private final List flagItems;
    /**
     * These are the entry objects taken from the armor stand's data-watcher map, so setPose and
     * updateFlags change the stand's own entries.
     */
    private final DataWatcher.Item equipmentItem;
    private final DataWatcher.Item flagsItem;
    /**
     * Comes from the Bukkit slot through SlotMapper; comparing it with EnumItemSlot.a selects both
     * the pose entry and the pose setter used in createBundle.
     */
    private final EnumItemSlot equipmentSlot;

    public ItemDisplayEntity(Location location, EquipmentSlot slot, boolean marker, boolean invisible) {
        super(location, marker);
        WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        // Position and id are read once here, and the later teleport code sends these cached
        // values.
        this.armorStandPos = new Coordinates(this.armorStand.dk().c, this.armorStand.dk().d, this.armorStand.dk().e);
        this.armorStandId = this.armorStand.aj();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.u(invisible);
        this.armorStand.r(0.0f);
        this.armorStand.s(0.0f);
        this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
        this.areaCloudId = this.areaCloud.aj();
        this.areaCloudPos = new Coordinates(this.areaCloud.dk().c, this.areaCloud.dk().d, this.areaCloud.dk().e);
        this.areaCloud.ah = Integer.MIN_VALUE;
        this.areaCloud.b(-1);
        this.areaCloud.d(Integer.MIN_VALUE);
        this.areaCloud.a(0.0f);
        // The color has every component at zero, so the packed value from getRGB is 0.
        this.areaCloud.a(new Color(0, 0, 0, 0).getRGB());
        this.areaCloud.j(true);
        this.areaRadius = this.areaCloud.ai().n().b * 0.75;
        // The sync and last-sent copies start equal to the spawn positions, so the first teleport
        // pass has coordinates for both entities.
        this.areaCloudSyncPos = this.areaCloudPos.copy();
        this.armorStandSyncPos = this.armorStandPos.copy();
        this.areaCloudLastPos = this.areaCloudPos.copy();
        this.armorStandLastPos = this.armorStandPos.copy();
        // Built once for both entity ids and reused on every spawn call.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.aj(), this.areaCloud.aj()});
        this.equipmentSlot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
        // raw entries of the armor stand's data watcher, read by reflection
        Int2ObjectMap itemsView = (Int2ObjectMap)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), this.armorStand.an());
        // The pose entry id depends on whether the slot is EnumItemSlot.a; entry 0 is read next,
        // and updateFlags treats it as a byte.
        this.equipmentItem = (DataWatcher.Item)itemsView.get(this.equipmentSlot == EnumItemSlot.a ? EntityArmorStand.bG.a() : EntityArmorStand.bD.a());
        this.flagsItem = (DataWatcher.Item)itemsView.get(0);
        this.equipmentItems = Lists.newArrayList(new DataWatcher.Item[]{this.equipmentItem});
        this.flagItems = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
    }

    /**
     * Reads the live armor stand rather than the cached Coordinates fields.
     */
    @Override
    public Vector getPosition() {
        return new Vector(this.armorStand.cc.b(), this.armorStand.cc.c(), this.armorStand.cc.d());
    }

    /**
     * If sameAngle matches all three angles against the stored vector, nothing is marked dirty;
     * otherwise the vector is replaced and equipment, metadata and bundle are all flagged for
     * resending.
     */
    @Override
    public void setPose(float x, float y, float z) {
        Vector3f vector = (Vector3f)this.equipmentItem.b();
        if (this.sameAngle(vector.b(), x) && this.sameAngle(vector.c(), y) && this.sameAngle(vector.d(), z)) {
            return;
        }
        this.equipmentItem.a(new Vector3f(x, y, z));
        this.equipmentDirty = true;
        this.metadataDirty = true;
        this.bundleDirty = true;
    }

    /**
     * When the superclass rejects the value this returns false and leaves the armor stand
     * untouched; only on true is the value copied into aW and passed to r.
     */
    @Override
    public boolean setYaw(float viewDistance) {
        if (!super.setYaw(viewDistance)) {
            return false;
        }
        this.armorStand.aW = viewDistance;
        this.armorStand.r(viewDistance);
        return true;
    }

    /**
     * Uses the cached coordinates passed in, not the entity's own, with bodyYaw as the last
     * argument: aW for the armor stand, 0 for the cloud.
     */
    private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates pos, double bodyYaw) {
        return new PacketPlayOutSpawnEntity(entity.aj(), entity.cw(), pos.x, pos.y, pos.z, entity.dE(), entity.dC(), entity.ai(), 0, entity.dp(), bodyYaw);
    }

    /**
     * Copies the current pose into the stand before its metadata is packed, so the bundle carries
     * the latest setPose value. Both entities are spawned and given metadata before the mount
     * packet, which comes last.
     */
    private ClientboundBundlePacket createBundle() {
        if (this.equipmentSlot == EnumItemSlot.a) {
            this.armorStand.d((Vector3f)this.equipmentItem.b());
        } else {
            this.armorStand.a((Vector3f)this.equipmentItem.b());
        }
        PacketPlayOutSpawnEntity armorStandSpawnPacket = ItemDisplayEntity.createSpawnPacket(this.armorStand, this.armorStandPos, this.armorStand.aW);
        PacketPlayOutEntityMetadata armorStandMetadataPacket = new PacketPlayOutEntityMetadata(this.armorStand.aj(), this.armorStand.an().c());
        PacketPlayOutSpawnEntity areaCloudSpawnPacket = ItemDisplayEntity.createSpawnPacket(this.areaCloud, this.areaCloudPos, 0.0);
        PacketPlayOutEntityMetadata areaCloudMetadataPacket = new PacketPlayOutEntityMetadata(this.areaCloud.aj(), this.areaCloud.an().c());
        this.areaCloud.r = ImmutableList.of(this.armorStand);
        PacketPlayOutMount areaCloudMountPacket = new PacketPlayOutMount(this.areaCloud);
        return new ClientboundBundlePacket(List.of(armorStandSpawnPacket, armorStandMetadataPacket, areaCloudSpawnPacket, areaCloudMetadataPacket, areaCloudMountPacket));
    }

    /**
     * Builds one bundle and shares it across active viewers; inactive viewers are skipped.
     */
    @Override
    public void spawnAll(List viewers) {
        ClientboundBundlePacket bundle = this.createBundle();
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (!viewer.isActive()) continue;
            this.sendPacketToViewer(viewer, bundle);
        }
    }

    /**
     * Rebuilds the bundle for this single viewer, so it reflects the pose at call time.
     */
    @Override
    public void sendState(Viewer viewer) {
        this.sendPacketToViewer(viewer, this.createBundle());
    }

    @Override
    public void spawn(Viewer viewer) {
        this.sendPacketToPlayer(viewer.player, this.destroyPacket);
    }

    /**
     * All active viewers share one cached equipment packet per customModelData value.
     */
    @Override
    public void sendModelData(List viewers, int customModelData) {
        PacketPlayOutEntityEquipment packet = this.getEquipment(customModelData);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (!viewer.isActive()) continue;
            this.sendPacketToPlayer(viewer.player, packet);
        }
    }

    @Override
    public void sendModelDataTo(Viewer viewer, int customModelData) {
        PacketPlayOutEntityEquipment packet = this.getEquipment(customModelData);
        if (viewer.isActive()) {
            this.sendPacketToPlayer(viewer.player, packet);
        }
    }

    /**
     * Same as sendModelData, but uses the packet built with hide set and the separate hidden
     * cache.
     */
    @Override
    public void hideModel(List viewers, int customModelData) {
        PacketPlayOutEntityEquipment packet = this.getHiddenEquipment(customModelData);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (!viewer.isActive()) continue;
            this.sendPacketToPlayer(viewer.player, packet);
        }
    }

    /**
     * Works on an asNMSCopy copy, so the tag edits below leave the caller's Bukkit ItemStack
     * unchanged.
     */
    @Override
    public void setItem(Player viewer, List viewers, ItemStack itemStack) {
        net.minecraft.world.item.ItemStack handle = CraftItemStack.asNMSCopy(itemStack);
        NBTTagCompound compoundTag = handle.v();
        if (compoundTag != null) {
            NBTTagCompound displayCompoundTag = compoundTag.p("display");
            displayCompoundTag.r("Lore");
            displayCompoundTag.r("Name");
            compoundTag.r("AttributeModifiers");
            compoundTag.r("PublicBukkitValues");
            compoundTag.r("itemsadder");
            // For a non-null viewer and an Items.ug stack whose SkullOwner Id equals that viewer's
            // UUID, the method returns before any packet is built, so no viewer receives it.
            if (viewer != null && handle.a(Items.ug)) {
                NBTTagCompound skullOwnerCompoundTag = handle.b("SkullOwner");
                if (skullOwnerCompoundTag != null && skullOwnerCompoundTag.b("Id") && viewer.getUniqueId().equals(skullOwnerCompoundTag.a("Id"))) {
                    return;
                }
            }
        }
        // The packet targets only this entity's slot and goes to every active viewer in the list,
        // not just to viewer.
        List items = new ArrayList<>();
        items.add(new Pair(this.equipmentSlot, handle));
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.aj(), items);
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer2 = (Viewer)viewers.get(i);
            if (!viewer2.isActive()) continue;
            this.sendPacketToPlayer(viewer2.player, packet);
        }
    }

    /**
     * customModelData -1 yields air, which empties the slot. With a skin enabled and set, the item
     * comes from createSkinItem and gets no potion color or enchantment. Otherwise it is an
     * Items.sh stack with CustomPotionColor set to the fixed value when hide is true, or to
     * potionColor. Example: 5 with hide true and no skin gives CustomModelData 5 plus the fixed
     * color.
     */
    private net.minecraft.world.item.ItemStack buildItemStack(int customModelData, boolean hide) {
        if (customModelData == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        }
        net.minecraft.world.item.ItemStack handle = this.skinEnabled && this.playerSkin != null ? CraftItemStack.asNMSCopy(DisplayEntity.createSkinItem(this.playerSkin)) : new net.minecraft.world.item.ItemStack(Items.sh, 1);
        handle.w().a("CustomModelData", customModelData);
        if (!this.skinEnabled || this.playerSkin == null) {
            if (hide) {
                handle.w().a("CustomPotionColor", 16744062);
            } else {
                handle.w().a("CustomPotionColor", this.potionColor);
            }
        }
        if (this.enchanted && (!this.skinEnabled || this.playerSkin == null)) {
            handle.a(Enchantments.n, 1);
        }
        handle.w().a("CustomModelData", customModelData);
        return handle;
    }

    /**
     * Built on the first request for a value and kept in hiddenEquipmentCache; nothing here
     * removes entries, so a cached packet keeps the potion color, enchantment and skin it was
     * built with.
     */
    private PacketPlayOutEntityEquipment getHiddenEquipment(int customModelData) {
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(customModelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack handle = this.buildItemStack(customModelData, true);
            List items = new ArrayList<>();
            items.add(new Pair(this.equipmentSlot, handle));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.aj(), items);
            this.hiddenEquipmentCache.put(customModelData, packet);
        }
        return packet;
    }

    /**
     * Same caching as getHiddenEquipment, but in equipmentCache and with the item built using
     * potionColor.
     */
    private PacketPlayOutEntityEquipment getEquipment(int customModelData) {
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(customModelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack handle = this.buildItemStack(customModelData, false);
            List items = new ArrayList<>();
            items.add(new Pair(this.equipmentSlot, handle));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.aj(), items);
            this.equipmentCache.put(customModelData, packet);
        }
        return packet;
    }

    /**
     * Sends only the pose entry. It does so when forced, or when there are viewers and equipment
     * is dirty, and afterwards it clears the flag even if some viewers were skipped.
     */
    @Override
    public void sendEquipment(List viewers) {
        if (!this.forced && (viewers.size() == 0 || !this.equipmentDirty)) {
            return;
        }
        this.sendMetadata(viewers, this.equipmentItems);
        this.equipmentDirty = false;
    }

    @Override
    public void sendLook(boolean sendFakeEquipment, LivingEntity holder, List allViewers) {
        // Returns early only when not forced, the viewer list is empty and no bundle change is
        // pending.
        if (!(this.forced || allViewers.size() != 0 || this.bundleDirty)) {
            return;
        }
        // This route leaves every flag except areaCloudSyncNeeded set, because sendFullUpdate
        // resets only that one.
        if (sendFakeEquipment) {
            this.sendFullUpdate(holder, allViewers);
            return;
        }
        // On the ProtocolLib path, teleports reach only the first qualifying viewer because
        // trackersSent flips after one send; the fast path calls sendTeleport for every qualifying
        // viewer.
        boolean trackersSent = false;
        byte yaw = this.toAngle(this.location.getYaw());
        // Cleared so sendTeleport builds a fresh bundle in this pass and reuses it for later
        // viewers.
        this.lastBundle = null;
        for (int i = 0; i < allViewers.size(); ++i) {
            Viewer viewer = (Viewer)allViewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;
            if (!PluginConfig.fastPacketsCreation) {
                if (!trackersSent) {
                    // Each container is created once with the entity id at index 0; later passes
                    // rewrite only coordinates, yaw, pitch and the ground flag.
                    if (this.cloudTeleportPacket == null) {
                        this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                    }
                    this.cloudTeleportPacket.getModifier().write(1, this.areaCloudPos.x);
                    this.cloudTeleportPacket.getModifier().write(2, this.areaCloudPos.y);
                    this.cloudTeleportPacket.getModifier().write(3, this.areaCloudPos.z);
                    this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                    this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                    this.cloudTeleportPacket.getModifier().write(6, false);
                    VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.cloudTeleportPacket.getHandle());
                    // The cloud teleport goes out on every pass, the armor stand teleport only
                    // while its sync is pending.
                    if (this.armorStandSyncNeeded) {
                        if (this.armorTeleportPacket == null) {
                            this.armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                            this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                        }
                        this.armorTeleportPacket.getModifier().write(1, this.armorStandPos.x);
                        this.armorTeleportPacket.getModifier().write(2, this.armorStandPos.y);
                        this.armorTeleportPacket.getModifier().write(3, this.armorStandPos.z);
                        this.armorTeleportPacket.getModifier().write(4, yaw);
                        this.armorTeleportPacket.getModifier().write(5, (byte)0);
                        this.armorTeleportPacket.getModifier().write(6, false);
                        VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.armorTeleportPacket.getHandle());
                    }
                    trackersSent = true;
                }
            } else {
                this.sendTeleport(viewer, yaw, this.areaCloudPos, this.armorStandPos);
            }
        }
        // The yaw is remembered and all movement and metadata flags are cleared, so the next pass
        // sends nothing new until something sets them again.
        this.lastYaw = yaw;
        this.areaCloudSyncNeeded = false;
        this.armorStandSyncNeeded = false;
        this.areaCloudMoved = false;
        this.armorStandMoved = false;
        this.metadataDirty = false;
        this.bundleDirty = false;
    }

    /**
     * Calls super.refresh, then handles each qualifying viewer. The holder triggers a rewrite of
     * the shared containers to the sync positions, and the first other viewer triggers a single
     * rewrite to the last positions. Because the containers are shared, viewers [other1, holder,
     * other2] get last, sync and sync positions respectively.
     */
    public void sendFullUpdate(LivingEntity holder, List allViewers) {
        super.refresh();
        boolean trackersSent = false;
        byte yaw = this.toAngle(this.location.getYaw());
        this.lastBundle = null;
        for (int i = 0; i < allViewers.size(); ++i) {
            Viewer viewer = (Viewer)allViewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;
            boolean isPlayerOwner = viewer.player == holder;
            if (!PluginConfig.fastPacketsCreation) {
                if (this.cloudTeleportPacket == null) {
                    this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                }
                if (this.armorStandSyncNeeded && this.armorTeleportPacket == null) {
                    this.armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                }
                if (isPlayerOwner) {
                    this.updatePositions(this.areaCloudSyncPos, this.armorStandSyncPos);
                } else if (!trackersSent) {
                    this.updatePositions(this.areaCloudLastPos, this.armorStandLastPos);
                    trackersSent = true;
                }
                this.sendContainer(viewer.player, this.cloudTeleportPacket);
                // The armor stand teleport follows the cloud one only while its sync is pending.
                if (!this.armorStandSyncNeeded) continue;
                this.sendContainer(viewer.player, this.armorTeleportPacket);
                continue;
            }
            // The fast path sends the sync positions for both entities directly.
            this.sendTeleport(viewer, yaw, this.areaCloudSyncPos, this.armorStandSyncPos);
        }
        // Only the cloud sync flag is reset here; armorStandSyncNeeded and the dirty flags remain
        // for the next sendLook.
        this.areaCloudSyncNeeded = false;
    }

    /**
     * Cloud coordinates are written on every call. Armor coordinates and yaw are written only when
     * tickCount is a multiple of 100: at tick 300 they are rewritten, while at tick 301 the
     * container keeps its previous values.
     */
    private void updatePositions(Coordinates cloud, Coordinates armor) {
        // the armor stand position is only refreshed every 100 ticks
        boolean syncArmor = Config.tickCount % 100 == 0;
        this.cloudTeleportPacket.getModifier().write(1, cloud.x);
        this.cloudTeleportPacket.getModifier().write(2, cloud.y);
        this.cloudTeleportPacket.getModifier().write(3, cloud.z);
        if (syncArmor) {
            this.armorTeleportPacket.getModifier().write(1, armor.x);
            this.armorTeleportPacket.getModifier().write(2, armor.y);
            this.armorTeleportPacket.getModifier().write(3, armor.z);
            this.armorTeleportPacket.getModifier().write(4, this.toAngle(this.location.getYaw()));
        }
    }

    /**
     * Values go into the buffer in the order id, x, y, z, yaw, pitch, onGround, with
     * PacketIds.scoreboardPacketIdBase placed before the id when dirtyFlagsTrick is set; 30 is
     * only Netty's starting capacity.
     */
    PacketDataSerializer createTeleportBuffer(boolean dirtyFlagsTrick, int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer(30));
        if (dirtyFlagsTrick) {
            buffer.k(PacketIds.scoreboardPacketIdBase);
        }
        buffer.c(entityId);
        buffer.a(x);
        buffer.a(y);
        buffer.a(z);
        buffer.k(yaw);
        buffer.k(pitch);
        buffer.a(onGround);
        return buffer;
    }

    /**
     * The buffer holds PacketIds.scoreboardPacketIdAlt, then the entity id, then the entries from
     * writeMetadata.
     */
    PacketDataSerializer createMetadataBuffer(int entityId, List items) {
        PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer(30));
        buffer.k(PacketIds.scoreboardPacketIdAlt);
        buffer.c(entityId);
        this.writeMetadata(items, buffer);
        return buffer;
    }

    /**
     * With bundling on, a bundle-capable viewer and bundleDirty set, this sends a bundle. Without
     * bundling, or for a bundle-capable viewer when the bundle is not dirty, it sends raw teleport
     * buffers for each entity whose sync is pending. A viewer without bundle support while
     * bundling is on gets nothing here.
     */
    @Override
    protected void sendTeleport(Viewer viewer, byte yaw, Coordinates cloud, Coordinates armor) {
        if (PluginConfig.bundlePackets && viewer.supportsBundles && this.bundleDirty) {
            if (this.lastBundle != null) {
                this.sendPacketToViewer(viewer, this.lastBundle);
                return;
            }
            // Only flagged parts are added, in fixed order; for example, cloud moved plus metadata
            // dirty with the stand still gives two packets, the cloud teleport and then the stand
            // metadata.
            List itemsToBundle = dev.lone.LoneLibs.ListUtil.allocListByTrueBools(new boolean[]{this.areaCloudMoved, this.armorStandMoved, this.metadataDirty});
            if (this.areaCloudMoved) {
                itemsToBundle.add(new PacketPlayOutEntityTeleport(this.createTeleportBuffer(false, this.areaCloudId, cloud.x, cloud.y, cloud.z, (byte)0, (byte)0, false)));
            }
            if (this.armorStandMoved) {
                itemsToBundle.add(new PacketPlayOutEntityTeleport(this.createTeleportBuffer(false, this.armorStandId, armor.x, armor.y, armor.z, yaw, (byte)0, false)));
            }
            if (this.metadataDirty) {
                itemsToBundle.add(new PacketPlayOutEntityMetadata(this.armorStandId, this.createMetadataItems(this.equipmentItems)));
            }
            this.lastBundle = new ClientboundBundlePacket(itemsToBundle);
            this.sendPacketToViewer(viewer, this.lastBundle);
        } else if (!PluginConfig.bundlePackets || viewer.supportsBundles) {
            PacketDataSerializer buffer;
            // Here the armor stand buffer is sent before the cloud buffer, the reverse of the
            // bundle order.
            if (this.armorStandSyncNeeded) {
                buffer = this.createTeleportBuffer(true, this.armorStandId, armor.x, armor.y, armor.z, yaw, (byte)0, false);
                this.sendBufferToPlayer(viewer.player, buffer);
            }
            if (this.areaCloudSyncNeeded) {
                buffer = this.createTeleportBuffer(true, this.areaCloudId, cloud.x, cloud.y, cloud.z, (byte)0, (byte)0, false);
                this.sendBufferToPlayer(viewer.player, buffer);
            }
        }
    }

    /**
     * With no viewers this returns before touching the byte. Otherwise bit 0 is set or cleared by
     * flagsEnabled, so 0x20 becomes 0x21 when enabled and 0x20 again when disabled, and only that
     * entry is sent.
     */
    @Override
    public void updateFlags(List viewers) {
        if (viewers.size() == 0) {
            return;
        }
        if (this.flagsEnabled) {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
        } else {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
        }
        this.sendMetadata(viewers, this.flagItems);
    }

    /**
     * The fast path builds a fresh raw buffer for each viewer and skips bundle-capable viewers
     * when bundling is on, since sendTeleport's bundle carries their pose metadata. The
     * ProtocolLib path reuses one container and packs the entries only once per call.
     */
    private void sendMetadata(List viewers, List items) {
        boolean metadataBuilt = false;
        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMetadata()) continue;
            if (PluginConfig.fastPacketsCreation) {
                if (PluginConfig.bundlePackets && viewer.supportsBundles) continue;
                PacketDataSerializer buffer = this.createMetadataBuffer(this.armorStandId, items);
                this.sendBufferToPlayer(viewer.player, buffer);
                continue;
            }
            if (this.metadataPacket == null) {
                this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                this.metadataPacket.getModifier().write(0, this.armorStandId);
            }
            if (!metadataBuilt) {
                this.metadataPacket.getModifier().write(1, this.createMetadataItems(items));
                metadataBuilt = true;
            }
            this.sendContainer(viewer.player, this.metadataPacket);
        }
    }

    /**
     * Sends the armor stand's attributes to this one player only.
     */
    @Override
    public void sendAttributes(Player player) {
        this.armorStand.a(GenericAttributes.l).a(1.0);
        this.sendPacketToPlayer(player, new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eR().b()));
    }

    /**
     * A viewer without bundle support receives each packet inside a bundle separately, in bundle
     * order; any other packet goes out unchanged.
     */
    public void sendPacketToViewer(Viewer viewer, Packet packet) {
        if (!viewer.supportsBundles && packet instanceof ClientboundBundlePacket) {
            ClientboundBundlePacket bundle = (ClientboundBundlePacket)packet;
            for (Packet subPacket : bundle.a()) {
                VisibilityManager.getBackend().sendPacketRaw(viewer.player, subPacket);
            }
            return;
        }
        VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
    }

    @Deprecated
    public void sendPacketToPlayer(Player player, Packet packet) {
        VisibilityManager.getBackend().sendPacketRaw(player, packet);
    }

    /**
     * Passes the serialized buffer to VisibilityManager.setPlayerData instead of sending a packet
     * object.
     */
    public void sendBufferToPlayer(Player player, PacketDataSerializer buffer) {
        VisibilityManager.setPlayerData(player, buffer);
    }

    /**
     * Each entry is packed and written in order, and a trailing 255 follows the last one.
     */
    public void writeMetadata(List items, PacketDataSerializer buffer) {
        for (DataWatcher.Item item : (List<DataWatcher.Item>)items) {
            new DataWatcher.b(item.a().a(), item.a().b(), item.b()).a(buffer);
        }
        buffer.k(255);
    }

    /**
     * Returns a new list that is empty for empty input, otherwise holding one packed entry per
     * input item, in order.
     */
    public List createMetadataItems(List items) {
        List packedItems = null;
        for (DataWatcher.Item item : (List<DataWatcher.Item>)items) {
            if (packedItems == null) {
                packedItems = new ArrayList<>();
            }
            packedItems.add(new DataWatcher.b(item.a().a(), item.a().b(), item.b()));
        }
        if (packedItems == null) {
            packedItems = new ArrayList<>();
        }
        return packedItems;
    }

    /**
     * Counts the packet's class, then the class of each packet inside a bundle.
     */
    private void logPacket(Packet p) {
        DebugLog.countPacket(p.getClass().getName());
        if (p instanceof ClientboundBundlePacket) {
            ClientboundBundlePacket bundle = (ClientboundBundlePacket)p;
            for (Packet subPacket : bundle.a()) {
                DebugLog.countPacket(subPacket.getClass().getName());
            }
        }
    }

    /**
     * Counts the packet under the caller name returned by ArrowUtil.callerName(3, 5).
     */
    private void logBuffer(PacketDataSerializer serializer) {
        DebugLog.countPacket(ArrowUtil.callerName(3, 5));
    }

    /**
     * Times 90000 raw-buffer teleport constructions against 90000 ProtocolLib container builds and
     * prints both in milliseconds. The second loop replaces armorTeleportPacket, so afterwards the
     * field holds a container with yaw 2 until a later pass rewrites it.
     */
    @Override
    public void benchmark() {
        long start = System.currentTimeMillis();
        for (int i = 0; i < 90000; ++i) {
            PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
            serializer.c(-1);
            serializer.a(1.0);
            serializer.a(2.0);
            serializer.a(3.0);
            serializer.k(4);
            serializer.k(5);
            serializer.a(true);
            new PacketPlayOutEntityTeleport(serializer);
        }
        System.out.println("raw to obj" + (System.currentTimeMillis() - start));
        long start2 = System.currentTimeMillis();
        for (int i = 0; i < 90000; ++i) {
            this.armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
            this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
            this.armorTeleportPacket.getModifier().write(1, this.armorStandPos.x);
            this.armorTeleportPacket.getModifier().write(2, this.armorStandPos.y);
            this.armorTeleportPacket.getModifier().write(3, this.armorStandPos.z);
            this.armorTeleportPacket.getModifier().write(4, (byte)2);
            this.armorTeleportPacket.getModifier().write(5, (byte)0);
            this.armorTeleportPacket.getModifier().write(6, false);
        }
        System.out.println("plib to obj" + (System.currentTimeMillis() - start2));
    }

    /**
     * Casts raw to an NMS Packet, so any other object throws ClassCastException.
     */
    @Override
    @Deprecated
    public void sendRawPacket(Player player, Object raw) {
        this.sendPacketToPlayer(player, (Packet)raw);
    }
}
