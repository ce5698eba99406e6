/*
 * Shows a hologram to players as packets only: an armor stand riding an area-effect cloud, with
 * one item in a chosen equipment slot. The constructor builds both entities and keeps the armor
 * stand's own data-watcher entries for the pose and the flags, so later updates change those
 * shared entries in place and resend only them. setPose and movement raise dirty flags. sendLook
 * and updateTrackedViewers then send teleports and metadata in one of three ways: a per-call
 * cached bundle, raw serialized buffers, or reused ProtocolLib containers. sendLook clears the
 * flags afterwards. Equipment packets are cached per model-data value in equipmentCache and
 * hiddenEquipmentCache.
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
import java.util.Iterator;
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
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@NmsImplementation(type = DisplayEntity.class, version = Version.v1_19_R3)
public class ArmorStandHologram2 extends DisplayEntity {
  private final EntityArmorStand armorStand;
  private final EntityAreaEffectCloud areaEffectCloud;
  private final PacketPlayOutEntityDestroy destroyPacket;
  /**
   * The first bundle-capable viewer in a movement pass builds this, and the later viewers get the
   * same object. Each pass sets it to null first, so positions from an earlier pass are never
   * resent.
   */
  ClientboundBundlePacket bundleCache;
  /**
   * A one-element list around headPoseItem, so sendMetadata serializes only the pose entry and not
   * the whole watcher.
   */
  private final List<DataWatcher.Item<?>> headMetadataItems;
  private final List<DataWatcher.Item<?>> flagsMetadataItems;
  /**
   * This is the armor stand's own watcher entry, not a copy. setPose changes it in place, and the
   * spawn metadata and headMetadataItems both see the new value.
   */
  private final DataWatcher.Item<Vector3f> headPoseItem;
  private final DataWatcher.Item<Byte> flagsItem;
  private final EnumItemSlot equipmentSlot;

  /**
   * The location's world is cast to CraftWorld, so a world of any other implementation fails with
   * ClassCastException here.
   */
  public ArmorStandHologram2(Location entityLocation, EquipmentSlot slot, boolean meterOnSight, boolean small) {
    super(entityLocation, meterOnSight);
    WorldServer nmsWorld = ((CraftWorld) entityLocation.getWorld()).getHandle();
    this.armorStand = new EntityArmorStand(nmsWorld, entityLocation.getX(), entityLocation.getY(), entityLocation.getZ());
    this.armorStandPos = new Coordinates(armorStand.de().c, armorStand.de().d, armorStand.de().e);
    this.armorStandId = armorStand.af();
    this.armorStand.e(true);
    this.armorStand.n(false);
    this.armorStand.j(true);
    this.armorStand.s(true);
    this.armorStand.u(small);
    this.armorStand.f(0.0F);
    this.armorStand.e(0.0F);
    this.areaEffectCloud = new EntityAreaEffectCloud(nmsWorld, entityLocation.getX(), entityLocation.getY(), entityLocation.getZ());
    this.areaCloudId = areaEffectCloud.af();
    this.areaCloudPos = new Coordinates(areaEffectCloud.de().c, areaEffectCloud.de().d,
        areaEffectCloud.de().e);
    this.areaEffectCloud.ag = Integer.MIN_VALUE;
    this.areaEffectCloud.b(-1);
    this.areaEffectCloud.d(Integer.MIN_VALUE);
    this.areaEffectCloud.a(0.0f);
    this.areaEffectCloud.a(new Color(0,0,0,0).getRGB());
    this.areaEffectCloud.j(true);
    // areaRadius is 0.75 times the value read through ae().n().b; for example, 0.5 gives 0.375.
    double height = areaEffectCloud.ae().n().b;
    this.areaRadius = height * 0.75;
    // The sync and last positions start as separate copies, so they can later hold different
    // coordinates from the current positions.
    this.areaCloudSyncPos = areaCloudPos.copy();
    this.armorStandSyncPos = armorStandPos.copy();
    this.areaCloudLastPos = areaCloudPos.copy();
    this.armorStandLastPos = armorStandPos.copy();
    // One destroy packet covers both entity ids. It is built once because the ids never change.
    this.destroyPacket = new PacketPlayOutEntityDestroy(armorStand.af(), areaEffectCloud.af());
    this.equipmentSlot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
    // Reads the watcher's id-to-entry map by reflection, finding the field by its type. Entries
    // are looked up by id, so the items kept below are the same objects the entities use.
    Int2ObjectMap<DataWatcher.Item<?>> entries = (Int2ObjectMap<DataWatcher.Item<?>>) ReflectionUtil.readField(
        ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class),
        armorStand.aj()
    );
    // The pose entry id depends on the slot: bF for EnumItemSlot.a, otherwise bC.
    this.headPoseItem = (DataWatcher.Item<Vector3f>) entries.get(
        equipmentSlot == EnumItemSlot.a ? EntityArmorStand.bF.a() : EntityArmorStand.bC.a()
    );
    // Entry 0 holds the flag byte that updateFlags edits bit by bit.
    this.flagsItem = (DataWatcher.Item<Byte>) entries.get(0);
    this.headMetadataItems = Lists.newArrayList(headPoseItem);
    this.flagsMetadataItems = Lists.newArrayList(flagsItem);
  }

  @Override
  public Vector getPosition() {
    // Reads the armor stand's coordinates through cb, not the tracked armorStandPos.
    return new Vector(armorStand.cb.b(), armorStand.cb.c(), armorStand.cb.d());
  }

  @Override
  public void setPose(float x, float y, float z) {
    // Each axis is compared with sameAngle. If all three match, nothing is marked dirty and no
    // packets follow.
    Vector3f old = this.headPoseItem.b();
    if (sameAngle(old.b(), x) &&
        sameAngle(old.c(), y) &&
        sameAngle(old.d(), z)) {
      return;
    }
    // Sets equipmentDirty for sendEquipment, and metadataDirty with bundleDirty so sendTeleport
    // adds the pose metadata to its bundle.
    this.headPoseItem.a(new Vector3f(x, y, z));
    this.equipmentDirty = true;
    this.metadataDirty = true;
    bundleDirty = true;
  }

  @Override
  public boolean setYaw(float yaw) {
    // The parent decides whether the yaw changed. When it did not, the armor stand is left
    // untouched and false is returned.
    if (!super.setYaw(yaw)) return false;
    armorStand.aV = yaw;
    armorStand.f(yaw);
    return true;
  }

  /**
   * Uses the given coordinates rather than the entity's own position, so a spawn matches the
   * tracked armorStandPos and areaCloudPos. The head yaw is passed in separately.
   */
  private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates coordinates, double headYaw) {
    return new PacketPlayOutSpawnEntity(entity.af(), entity.cs(),
        coordinates.x, coordinates.y, coordinates.z, entity.dy(),
        entity.dw(), entity.ae(), 0, entity.dj(),
        headYaw);
  }

  private ClientboundBundlePacket createSpawnBundle() {
    if (equipmentSlot == EnumItemSlot.a) {
      armorStand.d(headPoseItem.b());
    } else {
      armorStand.a(headPoseItem.b());
    }
    PacketPlayOutSpawnEntity spawnArmorStand = createSpawnPacket(
        armorStand,
        armorStandPos,
        armorStand.aV);
    PacketPlayOutEntityMetadata armorStandData = new PacketPlayOutEntityMetadata(armorStand.af(), armorStand.aj().c());
    PacketPlayOutSpawnEntity spawnArea = createSpawnPacket(
        areaEffectCloud,
        areaCloudPos,
        0);
    PacketPlayOutEntityMetadata areaData = new PacketPlayOutEntityMetadata(areaEffectCloud.af(), areaEffectCloud.aj().c());
    // r is set to a list holding the armor stand before the mount packet is built from the cloud,
    // so these two lines must stay in this order.
    areaEffectCloud.r = ImmutableList.of(armorStand);
    PacketPlayOutMount mountArmorStandPacket = new PacketPlayOutMount(areaEffectCloud);
    // Each entity's spawn comes before its metadata, and both spawns come before the mount packet,
    // which names both ids.
    return new ClientboundBundlePacket(List.of(
        spawnArmorStand,
        armorStandData,
        spawnArea,
        areaData,
        mountArmorStandPacket
    ));
  }

  @Override
  public void spawnAll(List<Viewer> viewers) {
    // One bundle is built per call and shared by every active viewer. sendPacketTo splits it for
    // viewers without bundle support.
    ClientboundBundlePacket bundle = createSpawnBundle();
    for (int j = 0; j < viewers.size(); j++) {
      Viewer viewer = viewers.get(j);
      if (!viewer.isActive()) continue;
      sendPacketTo(viewer, bundle);
    }
  }

  @Override
  public void sendState(Viewer viewer) {
    // Unlike sendState(s, this does not check whether the viewer is active.
    sendPacketTo(viewer, createSpawnBundle());
  }

  @Override
  public void spawn(Viewer viewer) {
    // Sends only the prebuilt destroy packet for both ids. No spawn packets are sent here.
    sendPacket(viewer.player, destroyPacket);
  }

  @Override
  public void sendModelData(List<Viewer> viewers, int cmd) {
    // The packet comes from equipmentCache, so repeat calls with the same cmd reuse one packet
    // object.
    PacketPlayOutEntityEquipment equipmentPacket = getEquipment(cmd);
    for (int j = 0; j < viewers.size(); j++) {
      Viewer viewer = viewers.get(j);
      if (!viewer.isActive()) continue;
      sendPacket(viewer.player, equipmentPacket);
    }
  }

  @Override
  public void sendModelDataTo(Viewer viewer, int cmd) {
    PacketPlayOutEntityEquipment equipmentPacket = getEquipment(cmd);
    // The packet is fetched, and cached on a miss, before the activity check, so even an inactive
    // viewer fills the cache.
    if (!viewer.isActive()) return;
    sendPacket(viewer.player, equipmentPacket);
  }

  @Override
  public void hideModel(List<Viewer> viewers, int cmd) {
    // Uses the hidden cache, whose items are built with reStamp set, so the fixed potion color
    // replaces potionColor.
    PacketPlayOutEntityEquipment equipmentPacket = getSkinEquipment(cmd);
    for (int j = 0; j < viewers.size(); j++) {
      Viewer viewer = viewers.get(j);
      if (!viewer.isActive()) continue;
      sendPacket(viewer.player, equipmentPacket);
    }
  }

  @Override
  public void setItem(Player viewer, List<Viewer> viewers, ItemStack itemStack) {
    net.minecraft.world.item.ItemStack nmsItemStack = CraftItemStack.asNMSCopy(itemStack);
    // Several keys are stripped from the copied item's tag before it is sent. The copy leaves the
    // caller's Bukkit stack unchanged.
    NBTTagCompound tag = nmsItemStack.u();
    if (tag != null) {
      NBTTagCompound display = tag.p("display");
      display.r("Lore");
      display.r("Name");
      tag.r("AttributeModifiers");
      tag.r("PublicBukkitValues");
      tag.r("itemsadder");
      // The method returns early, sending nothing, only when viewer is non-null, the item matches
      // Items.tp, and SkullOwner has an Id equal to the viewer's UUID. Every other case sends the
      // item.
      if(viewer == null || !nmsItemStack.a(Items.tp)) {
        // not a player head: send it
      } else {
        NBTTagCompound skullOwner = nmsItemStack.b("SkullOwner");
        if(skullOwner == null) {
          // no skull owner: send it
        } else if(!skullOwner.b("Id")) {
          // skull owner without id: send it
        } else if(viewer.getUniqueId().equals(skullOwner.a("Id"))) {
          return;
        }
      }
    }
    // This single-slot packet is built fresh on each call and is not cached, unlike the ones from
    // getEquipment.
    List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
    list.add(new Pair<>(equipmentSlot, nmsItemStack));
    PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(armorStand.af(), list);
    for (int j = 0; j < viewers.size(); j++) {
      Viewer viewer1 = viewers.get(j);
      if (!viewer1.isActive()) continue;
      sendPacket(viewer1.player, equipmentPacket);
    }
  }

  private net.minecraft.world.item.ItemStack buildEquipmentItem(int cmd, boolean reStamp) {
    // cmd -1 gives an air stack, so the slot is sent empty.
    if (cmd == -1) {
      return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
    }
    net.minecraft.world.item.ItemStack nmsItemStack;
    // With a skin, the item comes from createSkinItem, and potionColor and enchanted are ignored.
    if (skinEnabled && playerSkin != null) {
      nmsItemStack = CraftItemStack.asNMSCopy(DisplayEntity.createSkinItem(playerSkin));
    } else {
      nmsItemStack = new net.minecraft.world.item.ItemStack(Items.rr, 1);
      nmsItemStack.v().a("CustomModelData", cmd);
      if (reStamp) {
        // reStamp uses a fixed color instead of potionColor; only getSkinEquipment passes true.
        nmsItemStack.v().a("CustomPotionColor", 16744062);
      } else {
        nmsItemStack.v().a("CustomPotionColor", potionColor);
      }
      if (enchanted) {
        nmsItemStack.a(Enchantments.n, 1);
      }
    }
    // Written again after both branches, so the skin item also carries cmd.
    nmsItemStack.v().a("CustomModelData", cmd);
    return nmsItemStack;
  }

  private PacketPlayOutEntityEquipment getSkinEquipment(int cmd) {
    // The cache is keyed by cmd, and the packet is built only on the first request. Later changes
    // to skin, potionColor or enchanted do not change a packet already cached for that cmd.
    PacketPlayOutEntityEquipment equipmentPacket = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(cmd);

    if (equipmentPacket == null) {
      net.minecraft.world.item.ItemStack nmsItemStack = buildEquipmentItem(cmd, true);
      List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
      list.add(new Pair<>(equipmentSlot, nmsItemStack));
      equipmentPacket = new PacketPlayOutEntityEquipment(
          armorStand.af(), list
      );
      hiddenEquipmentCache.put(cmd, equipmentPacket);
    }
    return equipmentPacket;
  }

  private PacketPlayOutEntityEquipment getEquipment(int cmd) {
    PacketPlayOutEntityEquipment equipmentPacket = (PacketPlayOutEntityEquipment) equipmentCache.get(cmd);

    if (equipmentPacket == null) {
      net.minecraft.world.item.ItemStack nmsItemStack = buildEquipmentItem(cmd, false);
      List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> list = new ArrayList<>();
      list.add(new Pair<>(equipmentSlot, nmsItemStack));
      equipmentPacket = new PacketPlayOutEntityEquipment(
          armorStand.af(), list
      );
      equipmentCache.put(cmd, equipmentPacket);
    }
    return equipmentPacket;
  }

  @Override
  public void sendEquipment(List<Viewer> viewers) {
    // equipmentDirty is cleared even when no viewer was ready.
    if (!forced && (viewers.size() == 0 || !equipmentDirty)) return;
    // Only the pose entry is sent, through sendMetadata's per-viewer routing.
    sendMetadata(viewers, headMetadataItems);
    equipmentDirty = false;
  }

  @Override
  public void sendLook(boolean moved, LivingEntity tracker, List<Viewer> viewers) {
    // Returns only when not forced, with no viewers, and bundleDirty false. With one viewer and
    // nothing dirty, the pass still runs.
    if(!forced && viewers.size() == 0 && !bundleDirty) return;
    // The moved path returns here. updateTrackedViewers clears only areaCloudSyncNeeded, so the
    // clearing at the end of this method is skipped.
    if (moved) {
      updateTrackedViewers(tracker, viewers);
      return;
    }
    byte packedYaw;
    packedYaw = toAngle(location.getYaw());
    boolean hasTeleported = false;
    bundleCache = null;
    for (int i = 0; i < viewers.size(); i++) {
      Viewer viewer = viewers.get(i);
      if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;

      // Fast mode hands each viewer to sendTeleport. Otherwise the shared ProtocolLib containers
      // are rewritten and sent.
      if (PluginConfig.fastPacketsCreation) {
        sendTeleport(viewer, packedYaw, areaCloudPos, armorStandPos);
      } else {
        // On the container path, only the first ready viewer gets the teleports. After that,
        // hasTeleported skips the rest.
        if (hasTeleported) continue;
        if (cloudTeleportPacket == null) {
          cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
          cloudTeleportPacket.getModifier().write(0, areaCloudId);
        }

        // The containers are reused across calls, so each field is rewritten every time. The cloud
        // always gets yaw and pitch 0.
        cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
        cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
        cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
        cloudTeleportPacket.getModifier().write(4, (byte) 0);
        cloudTeleportPacket.getModifier().write(5, (byte) 0);
        cloudTeleportPacket.getModifier().write(6, false);
        VisibilityManager.getBackend().sendPacketRaw(viewer.player, cloudTeleportPacket.getHandle());

        if (armorStandSyncNeeded) {
          if (armorTeleportPacket == null) {
            armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
            armorTeleportPacket.getModifier().write(0, armorStandId);
          }

          armorTeleportPacket.getModifier().write(1, armorStandPos.x);
          armorTeleportPacket.getModifier().write(2, armorStandPos.y);
          armorTeleportPacket.getModifier().write(3, armorStandPos.z);
          // Only the armor stand carries the packed yaw.
          armorTeleportPacket.getModifier().write(4, packedYaw);
          armorTeleportPacket.getModifier().write(5, (byte) 0);
          armorTeleportPacket.getModifier().write(6, false);
          VisibilityManager.getBackend().sendPacketRaw(viewer.player, armorTeleportPacket.getHandle());
        }
        hasTeleported = true;
      }
    }
    // Every dirty flag is cleared even when no viewer received anything, so skipped changes are
    // not sent on the next pass.
    lastYaw = packedYaw;
    areaCloudSyncNeeded = false;
    armorStandSyncNeeded = false;
    areaCloudMoved = false;
    armorStandMoved = false;
    metadataDirty = false;
    bundleDirty = false;
  }

  /**
   * The tracker is sent the A coordinates. The first other ready viewer causes the B coordinates
   * to be written into the shared containers, and the viewers after it reuse them. Only
   * areaCloudSyncNeeded is cleared here, so the other dirty flags stay set.
   */
  public void updateTrackedViewers(LivingEntity tracker, List<Viewer> viewers) {
    // refresh runs first, so the sync and last positions are current before any packet is written.
    refresh();
    boolean sentCenter = false;
    byte packedYaw;
    packedYaw = toAngle(location.getYaw());
    bundleCache = null;
    for (int i = 0; i < viewers.size(); i++) {
      Viewer viewer = viewers.get(i);
      if (!viewer.isActive() || !viewer.shouldReceiveMovement()) continue;
      // Players are compared by reference, so only the same object as tracker counts as the
      // tracking viewer.
      final boolean trackingViewer = viewer.player == tracker;
      if (PluginConfig.fastPacketsCreation) {
        sendTeleport(viewer, packedYaw, areaCloudSyncPos, armorStandSyncPos);
      } else {
        if (cloudTeleportPacket == null) {
          cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
          cloudTeleportPacket.getModifier().write(0, areaCloudId);
        }
        if (armorStandSyncNeeded && armorTeleportPacket == null) {
          armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
          armorTeleportPacket.getModifier().write(0, armorStandId);
        }
        if (trackingViewer) {
          sendTeleportPackets(areaCloudSyncPos, armorStandSyncPos);
        } else if (!sentCenter) {
          sendTeleportPackets(areaCloudLastPos, armorStandLastPos);
          sentCenter = true;
        }
        // The cloud container is sent to every ready viewer, holding whichever coordinates were
        // last written to it.
        sendContainer(viewer.player, cloudTeleportPacket);
        if (armorStandSyncNeeded) sendContainer(viewer.player, armorTeleportPacket);
      }
    }
    areaCloudSyncNeeded = false;
  }

  private void sendTeleportPackets(Coordinates areaCloudPos, Coordinates armorStandPos) {
    // the armor stand position is refreshed only every 100 ticks
    boolean second = Config.tickCount % 100 == 0;
    cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
    cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
    cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
    if (!second) return;
    armorTeleportPacket.getModifier().write(1, armorStandPos.x);
    armorTeleportPacket.getModifier().write(2, armorStandPos.y);
    armorTeleportPacket.getModifier().write(3, armorStandPos.z);
    armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
  }

  /**
   * Layout: an optional lead byte, the entity id written through d, three doubles, the yaw and
   * pitch bytes, then the boolean. The 30-byte capacity is only a starting size. Without the lead
   * byte, the buffer is handed to the teleport packet's constructor; with it, the buffer goes raw
   * to sendBuffer.
   */
  PacketDataSerializer buildTeleportBuffer(boolean includeId, int entityId, double x, double y, double z, byte packedYaw, byte packedPitch, boolean state) {
    PacketDataSerializer packetdataserializer = new PacketDataSerializer(Unpooled.buffer(30));
    if(includeId)  packetdataserializer.writeByte(PacketIds.scoreboardPacketIdBase);
    packetdataserializer.d(entityId);
    packetdataserializer.writeDouble(x);
    packetdataserializer.writeDouble(y);
    packetdataserializer.writeDouble(z);
    packetdataserializer.writeByte(packedYaw);
    packetdataserializer.writeByte(packedPitch);
    packetdataserializer.writeBoolean(state);
    return packetdataserializer;
  }

  /**
   * Starts with scoreboardPacketIdAlt and the entity id, then the items; writeMetadata closes the
   * list with 255.
   */
  PacketDataSerializer buildMetadataBuffer(int entityId, List<DataWatcher.Item<?>> dataItems) {
    PacketDataSerializer packetdataserializer = new PacketDataSerializer(Unpooled.buffer(30));
    packetdataserializer.writeByte(PacketIds.scoreboardPacketIdAlt);
    packetdataserializer.d(entityId);
    writeMetadata(dataItems, packetdataserializer);
    return packetdataserializer;
  }

  @Override
  protected void sendTeleport(Viewer viewer, byte packedYaw, Coordinates areaCloudPos, Coordinates armorStandPos) {
    // Bundle-capable viewers take the bundle path while bundleDirty is set and the raw path
    // otherwise. When bundlePackets is on, viewers without bundle support get nothing from this
    // method.
    if (PluginConfig.bundlePackets && viewer.supportsBundles && bundleDirty) {
      // A cached bundle keeps the coordinates from the call that built it, even if a later call
      // passes others.
      if(bundleCache != null) {
        sendPacketTo(viewer, bundleCache);
        return;
      }
      // The list is presized by how many of the three flags are true. If none are, an empty bundle
      // is built and sent.
      List<Packet<?>> allocationXD = dev.lone.LoneLibs.ListUtil.allocListByTrueBools(
          new boolean[]{areaCloudMoved, armorStandMoved, metadataDirty}
      );
      if (areaCloudMoved)
        allocationXD.add(new PacketPlayOutEntityTeleport(buildTeleportBuffer(false, areaCloudId, areaCloudPos.x, areaCloudPos.y, areaCloudPos.z, (byte) 0, (byte) 0, false)));
      if (armorStandMoved)
        allocationXD.add(new PacketPlayOutEntityTeleport(buildTeleportBuffer(false, armorStandId, armorStandPos.x, armorStandPos.y, armorStandPos.z, packedYaw, (byte) 0, false)));
      if (metadataDirty)
        allocationXD.add(new PacketPlayOutEntityMetadata(armorStandId, toWatcherValues(headMetadataItems)));
      bundleCache = new ClientboundBundlePacket(allocationXD);
      sendPacketTo(viewer, bundleCache);
    } else if (!PluginConfig.bundlePackets || viewer.supportsBundles) {
      // The raw path is gated by the sync flags, not the moved flags, and sends the armor stand
      // before the cloud.
      if (armorStandSyncNeeded) {
        PacketDataSerializer packetdataserializer = buildTeleportBuffer(true, armorStandId, armorStandPos.x, armorStandPos.y, armorStandPos.z, packedYaw, (byte) 0, false);
        sendBuffer(viewer.player, packetdataserializer);
      }
      if (areaCloudSyncNeeded) {
        PacketDataSerializer packetdataserializer = buildTeleportBuffer(true, areaCloudId, areaCloudPos.x, areaCloudPos.y, areaCloudPos.z, (byte) 0, (byte) 0, false);
        sendBuffer(viewer.player, packetdataserializer);
      }
    }
  }

  @Override
  public void updateFlags(List<Viewer> viewers) {
    if (viewers.size() == 0) return;
    // Only bit 0 (value 1) follows flagsEnabled and the other bits are kept; for example, 0x20 becomes
    // 0x21. The flags are sent on every call that has viewers, changed or not.
    if (flagsEnabled) flagsItem.a((byte)(flagsItem.b() | 1));
    else flagsItem.a((byte)(flagsItem.b() & ~1));
    sendMetadata(viewers, flagsMetadataItems);
  }

  /**
   * In fast mode, bundle-capable viewers are skipped because sendTeleport bundles the pose when
   * metadataDirty is set; each other viewer gets a freshly built buffer. On the container path,
   * the values are written once per call and the same container goes to every viewer.
   */
  private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> dataItems) {
    boolean hasChanged = false;
    for (int i = 0; i < viewers.size(); i++) {
      Viewer viewer = viewers.get(i);
      if (!viewer.isActive() || !viewer.shouldReceiveMetadata()) continue;
      if (PluginConfig.fastPacketsCreation) {
        if (PluginConfig.bundlePackets && viewer.supportsBundles) continue; // she will be packed with position update
        sendBuffer(viewer.player, buildMetadataBuffer(armorStandId, dataItems));
      } else {
        if (metadataPacket == null) {
          metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
          metadataPacket.getModifier().write(0, armorStandId);
        }
        if (!hasChanged) {
          metadataPacket.getModifier().write(1, toWatcherValues(dataItems));
          hasChanged = true;
        }
        sendContainer(viewer.player, metadataPacket);
      }
    }
  }

  @Override
  public void sendAttributes(Player viewer) {
    // The attribute's base is set to 1.0 on the entity before the packet reads the values through
    // eI().b().
    armorStand.a(GenericAttributes.a).a(1.0);
    PacketPlayOutUpdateAttributes attributesPacket = new PacketPlayOutUpdateAttributes(
        armorStandId, armorStand.eI().b()
    );

    sendPacket(viewer, attributesPacket);
  }

  public void sendPacketTo(Viewer viewer, Packet<?> packet) {
    // A bundle sent to a viewer without bundle support is split, and its sub-packets go out one by
    // one in bundle order.
    if (!viewer.supportsBundles) {
      if (packet instanceof ClientboundBundlePacket) {
        ClientboundBundlePacket bundlePacket = (ClientboundBundlePacket) packet;
        for (Packet<?> subPacket : bundlePacket.a()) {
          VisibilityManager.getBackend().sendPacketRaw(viewer.player, subPacket);
        }
        return;
      }
    }
    VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
  }

  @Deprecated
  public void sendPacket(Player viewer, Packet<?> packet) {
    VisibilityManager.getBackend().sendPacketRaw(viewer, packet);
  }

  public void sendBuffer(Player viewer, PacketDataSerializer serializer) {
    // The serializer is handed to VisibilityManager.setPlayerData as is; no packet object is built
    // here.
    VisibilityManager.setPlayerData(viewer, serializer);
  }

  public void writeMetadata(List<DataWatcher.Item<?>> entries, PacketDataSerializer packetdataserializer) {
    Iterator<DataWatcher.Item<?>> item;
    for (item = entries.iterator(); item.hasNext();) {
      DataWatcher.Item<?> current = item.next();
      // Each entry becomes a DataWatcher.b holding its id, serializer and value, and writes itself
      // into the buffer. Byte 255 after the loop ends the list.
      new DataWatcher.b(current.a().a(), current.a().b(), current.b()).a(packetdataserializer);
    }
    packetdataserializer.writeByte(255);
  }

  public List<DataWatcher.b<?>> toWatcherValues(List<DataWatcher.Item<?>> entries) {
    Iterator<DataWatcher.Item<?>> item;
    List<DataWatcher.b<?>> watcherValues = null;
    for (item = entries.iterator(); item.hasNext();) {
      DataWatcher.Item<?> current = item.next();
      if (watcherValues == null) watcherValues = new ArrayList<>();
      watcherValues.add(new DataWatcher.b(current.a().a(), current.a().b(), current.b()));
    }
    // An empty input gives an empty list, never null.
    if (watcherValues == null) watcherValues = new ArrayList<>();
    return watcherValues;
  }

  private void logPacketClass(Packet packet) {
    // Counts the outer packet's class, and for a bundle each sub-packet's class as well.
    DebugLog.countPacket(packet.getClass().getName());
    if(packet instanceof ClientboundBundlePacket) {
      ClientboundBundlePacket bundlePacket = (ClientboundBundlePacket) packet;
      for (Packet<?> bundlePacketPart : bundlePacket.a()) {
        DebugLog.countPacket(bundlePacketPart.getClass().getName());
      }
    }
  }

  private void logSerializerClass(PacketDataSerializer serializer) {
    // Counts the name returned by ArrowUtil.callerName(3, 5); the serializer argument is not read.
    DebugLog.countPacket(
        ArrowUtil.callerName(3, 5)
    );
  }

  /**
   * This times 90000 raw-buffer teleport builds against 90000 ProtocolLib containers, in
   * milliseconds. It leaves armorTeleportPacket as the last container built.
   */
  @Override
  public void benchmark() {
    long a = System.currentTimeMillis();
    for (int i1 = 0; i1 < 90000; i1++) {
      PacketDataSerializer packetdataserializer = new PacketDataSerializer(Unpooled.buffer(30));
      packetdataserializer.d(-1);
      packetdataserializer.writeDouble(1d);
      packetdataserializer.writeDouble(2d);
      packetdataserializer.writeDouble(3d);
      packetdataserializer.writeByte(4);
      packetdataserializer.writeByte(5);
      packetdataserializer.writeBoolean(true);
      PacketPlayOutEntityTeleport packet = new PacketPlayOutEntityTeleport(packetdataserializer);
    }
    // Prints the elapsed milliseconds after the label with no separator; the second loop below
    // does the same.
    System.out.println("raw to obj" + (System.currentTimeMillis() - a));

    long a2 = System.currentTimeMillis();
    for (int i1 = 0; i1 < 90000; i1++) {
      armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
      armorTeleportPacket.getModifier().write(0, armorStandId);

      armorTeleportPacket.getModifier().write(1, armorStandPos.x);
      armorTeleportPacket.getModifier().write(2, armorStandPos.y);
      armorTeleportPacket.getModifier().write(3, armorStandPos.z);
      armorTeleportPacket.getModifier().write(4, (byte) 2);
      armorTeleportPacket.getModifier().write(5, (byte) 0);
      armorTeleportPacket.getModifier().write(6, false);
    }
    System.out.println("plib to obj" + (System.currentTimeMillis() - a2));
  }

  @Deprecated
  @Override
  public void sendRawPacket(Player player, Object cc) {
    // cc is cast to Packet, so any other object throws ClassCastException.
    sendPacket(player, (Packet<?>) cc);
  }
}
