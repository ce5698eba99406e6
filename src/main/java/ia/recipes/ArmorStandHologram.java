/*
 * Displays a hologram to players by building packets for two entities: an armor stand and an area
 * effect cloud that the stand rides. The constructor creates both entities, caches their ids and
 * positions, and keeps the stand's pose and flag watcher entries. Later calls change those entries
 * and push them as metadata, spawn the pair, swap the equipped item, and move both entities.
 * Equipment packets are cached per index. Teleport and metadata packets are sent either as reused
 * ProtocolLib containers or as hand-serialized buffers, depending on
 * PluginConfig.fastPacketsCreation. The sync flags and equipmentDirty decide what each send
 * actually transmits.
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
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * Registered as the DisplayEntity implementation for Version.v1_19_R1; it pairs one armor stand
 * with one area effect cloud, both created in the constructor and shown to players only through
 * the packets built below.
 */
@NmsImplementation(type = DisplayEntity.class, version = Version.v1_19_R1)
public class ArmorStandHologram extends DisplayEntity {
   private final EntityArmorStand armorStand;
   private final EntityAreaEffectCloud areaCloud;
   /**
    * Built once for both entity ids, stand first and cloud second, and reused on every send.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   /**
    * Single-entry lists around poseItem and flagsItem, passed unchanged to sendMetadata so each
    * update carries only that one entry.
    */
   private final List<DataWatcher.Item<?>> poseMetadataList;
   private final List<DataWatcher.Item<?>> flagsMetadataList;
   /**
    * A live entry of the stand's own data watcher, so writing it also changes the metadata copied
    * into later spawn packets.
    */
   private final DataWatcher.Item<Vector3f> poseItem;
   private final DataWatcher.Item<Byte> flagsItem;
   /**
    * The slot every equipment packet of this instance targets; it also chooses which pose entry
    * poseItem refers to.
    */
   private final EnumItemSlot nmsSlot;

   public ArmorStandHologram(Location location, EquipmentSlot slot, boolean visible, boolean showBasePlate) {
      super(location, visible);
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      // Positions are read back from the entity after construction rather than taken from the
      // Location directly.
      this.armorStandPos = new Coordinates(this.armorStand.cY().c, this.armorStand.cY().d, this.armorStand.cY().e);
      this.armorStandId = this.armorStand.ae();
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.t(showBasePlate);
      this.armorStand.o(0.0F);
      this.armorStand.p(0.0F);
      this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.areaCloudId = this.areaCloud.ae();
      this.areaCloudPos = new Coordinates(this.areaCloud.cY().c, this.areaCloud.cY().d, this.areaCloud.cY().e);
      this.areaCloud.S = Integer.MIN_VALUE;
      this.areaCloud.b(-1);
      this.areaCloud.d(Integer.MIN_VALUE);
      this.areaCloud.a(0.0F);
      this.areaCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.areaCloud.j(true);
      // For example, a value of 2.0 gives a areaRadius of 1.5.
      this.areaRadius = (double)this.areaCloud.ad().m().b * 0.75D;
      // The Sync and Last copies start equal to the current positions, so a teleport sent before
      // any movement repeats the spawn coordinates.
      this.areaCloudSyncPos = this.areaCloudPos.copy();
      this.armorStandSyncPos = this.armorStandPos.copy();
      this.areaCloudLastPos = this.areaCloudPos.copy();
      this.armorStandLastPos = this.armorStandPos.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ae(), this.areaCloud.ae()});
      // Resolved once here; the result is compared against EnumItemSlot.a both here and in
      // buildSpawnPackets.
      this.nmsSlot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
      // the data watcher's entry map is private, so it is read by reflection
      Int2ObjectMap<DataWatcher.Item<?>> entryMap = (Int2ObjectMap)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), this.armorStand.ai());
      // Picks one of two pose entries depending on nmsSlot, using the same test as
      // buildSpawnPackets, so the two places must change together.
      this.poseItem = (DataWatcher.Item)entryMap.get(this.nmsSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      // Entry id 0 is the byte that updateFlags sets or clears bit 0 of.
      this.flagsItem = (DataWatcher.Item)entryMap.get(0);
      this.poseMetadataList = Lists.newArrayList(new DataWatcher.Item[]{this.poseItem});
      this.flagsMetadataList = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
   }

   @Override
   public Vector getPosition() {
      // Read from the stand entity itself, which can differ from armorStandPos.
      return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
   }

   /**
    * Writes a new pose only when at least one axis differs according to sameAngle, then marks
    * equipmentDirty so the next sendEquipment pushes it. An unchanged pose leaves the flag as it
    * was.
    */
   @Override
   public void setPose(float x, float y, float z) {
      Vector3f pose = (Vector3f)this.poseItem.b();
      if (!sameAngle(pose.b(), x) || !sameAngle(pose.c(), y) || !sameAngle(pose.d(), z)) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.equipmentDirty = true;
      }
   }

   /**
    * The superclass decides whether the yaw is accepted; only an accepted yaw is copied onto the
    * stand, and the return value reports that decision.
    */
   @Override
   public boolean setYaw(float yaw) {
      if (!super.setYaw(yaw)) {
         return false;
      } else {
         this.armorStand.aZ = yaw;
         this.armorStand.o(yaw);
         return true;
      }
   }

   /**
    * Takes the position from the given Coordinates instead of the entity, so spawns use the cached
    * position fields; headYaw is passed in because the cloud always gets 0.
    */
   private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates coordinates, double headYaw) {
      return new PacketPlayOutSpawnEntity(entity.ae(), entity.co(), coordinates.x, coordinates.y, coordinates.z, entity.ds(), entity.dq(), entity.ad(), 0, entity.dd(), headYaw);
   }

   /**
    * Builds new packets on every call. The pose is first copied from poseItem into the stand, so
    * the full metadata packet matches it. The mount packet comes last, after the two spawns it
    * refers to.
    */
   private List<Packet<?>> buildSpawnPackets() {
      if (this.nmsSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawnPacket = createSpawnPacket(this.armorStand, this.armorStandPos, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata standMetadataPacket = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity cloudSpawnPacket = createSpawnPacket(this.areaCloud, this.areaCloudPos, 0.0D);
      PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(this.areaCloud.ae(), this.areaCloud.ai(), true);
      // Set just before the mount packet is constructed from areaCloud, so that packet is built
      // from this value.
      this.areaCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaCloud);
      return List.of(standSpawnPacket, standMetadataPacket, cloudSpawnPacket, cloudMetadataPacket, mountPacket);
   }

   /**
    * One packet list is built and shared by all viewers; inactive viewers are skipped.
    */
   @Override
   public void spawnAll(List<Viewer> viewers) {
      List<Packet<?>> packets = this.buildSpawnPackets();

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPackets(viewer, packets);
         }
      }

   }

   /**
    * Unlike spawnAll, this does not check isActive and builds a fresh list for each call.
    */
   @Override
   public void sendState(Viewer viewer) {
      this.sendPackets(viewer, this.buildSpawnPackets());
   }

   /**
    * Sends the prebuilt destroyPacket for both entity ids to this viewer's player.
    */
   @Override
   public void spawn(Viewer viewer) {
      this.sendPacketTo(viewer.player, this.destroyPacket);
   }

   /**
    * Uses equipmentCache, whose items are colored with potionColor. The packet is built once per
    * index and reused across viewers and later calls.
    */
   @Override
   public void sendModelData(List<Viewer> viewers, int index) {
      PacketPlayOutEntityEquipment packet = this.getCachedEquipmentAlt(index);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   @Override
   public void sendModelDataTo(Viewer viewer, int index) {
      PacketPlayOutEntityEquipment packet = this.getCachedEquipmentAlt(index);
      if (viewer.isActive()) {
         this.sendPacketTo(viewer.player, packet);
      }

   }

   /**
    * Uses hiddenEquipmentCache, whose items carry the fixed CustomPotionColor instead of
    * potionColor; index -1 gives an air item.
    */
   @Override
   public void hideModel(List<Viewer> viewers, int index) {
      PacketPlayOutEntityEquipment packet = this.getCachedEquipment(index);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   /**
    * Sends a copy of the given item in nmsSlot to active viewers; asNMSCopy leaves the caller's
    * Bukkit stack untouched when tags are removed.
    */
   @Override
   public void setItem(Player owner, List<Viewer> viewers, org.bukkit.inventory.ItemStack itemStack) {
      net.minecraft.world.item.ItemStack clonedItem = CraftItemStack.asNMSCopy(itemStack);
      NBTTagCompound nbt = clonedItem.u();
      // Only items that have a tag are stripped; an item without a tag is sent as it is.
      if (nbt != null) {
         net.minecraft.nbt.NBTTagCompound display = nbt.p("display");
         display.r("Lore");
         display.r("Name");
         nbt.r("AttributeModifiers");
         nbt.r("PublicBukkitValues");
         nbt.r("itemsadder");
         // When the copy matches Items.sk and its SkullOwner Id equals the owner's UUID, the
         // method returns without sending anything to any viewer.
         if (owner != null && clonedItem.a(Items.sk)) {
            net.minecraft.nbt.NBTTagCompound skullOwner = clonedItem.b("SkullOwner");
            if (skullOwner != null && skullOwner.b("Id") && owner.getUniqueId().equals(skullOwner.a("Id"))) {
               return;
            }
         }
      }

      List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
      equipment.add(new Pair(this.nmsSlot, clonedItem));
      PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   /**
    * Index -1 yields an air stack. Otherwise a skin item is used when skinEnabled is set and
    * playerSkin is present. If not, the result is a one-count Items.qs stack carrying
    * CustomModelData, a color chosen by glow, and an enchantment when enchanted is set.
    */
   private net.minecraft.world.item.ItemStack createItemStack(int index, boolean glow) {
      net.minecraft.world.item.ItemStack itemStack;
      if (index == -1) {
         itemStack = CraftItemStack.asNMSCopy(new org.bukkit.inventory.ItemStack(Material.AIR));
      } else {
         if (this.skinEnabled && this.playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(createSkinItem(this.playerSkin));
         } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.qs, 1);
            itemStack.v().a("CustomModelData", index);
            if (glow) {
               itemStack.v().a("CustomPotionColor", 16744062);
            } else {
               itemStack.v().a("CustomPotionColor", this.potionColor);
            }

            if (this.enchanted) {
               itemStack.a(Enchantments.n, 1);
            }
         }

         // Runs for both branches, so the skin item also carries CustomModelData equal to index;
         // in the other branch it rewrites the same value.
         itemStack.v().a("CustomModelData", index);
      }

      return itemStack;
   }

   private PacketPlayOutEntityEquipment getCachedEquipment(int index) {
      // Entries are only ever added, so changing potionColor, enchanted, skinEnabled or
      // playerSkin later does not affect an index that is already cached.
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(index);
      if (packet == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(index, true);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
         equipment.add(new Pair(this.nmsSlot, itemStack));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);
         this.hiddenEquipmentCache.put(index, packet);
      }

      return packet;
   }

   /**
    * Same caching as getCachedEquipment but built with glow false and stored in equipmentCache.
    * The two caches are independent, so one index can have a packet in each.
    */
   private PacketPlayOutEntityEquipment getCachedEquipmentAlt(int index) {
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(index);
      if (packet == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(index, false);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
         equipment.add(new Pair(this.nmsSlot, itemStack));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);
         this.equipmentCache.put(index, packet);
      }

      return packet;
   }

   @Override
   public void sendEquipment(List<Viewer> viewers) {
      // Skips the send when there are no viewers or no pose change, unless forced is set.
      // With forced and no viewers the dirty flag is still cleared even though nothing was
      // sent.
      if (!this.forced && (viewers.size() == 0 || !this.equipmentDirty)) {
         return;
      }

      // Only the pose entry goes out here, as metadata for the stand.
      this.sendMetadata(viewers, this.poseMetadataList);
      this.equipmentDirty = false;
   }

   @Override
   public void sendLook(boolean teleportImmediate, LivingEntity player, List<Viewer> viewers) {
      // The teleportImmediate path clears only areaCloudSyncNeeded; the other path clears both
      // flags.
      if (this.forced || viewers.size() != 0 || this.areaCloudSyncNeeded || this.armorStandSyncNeeded) {
         if (teleportImmediate) {
            this.sendTeleportToViewers(player, viewers);
         } else {
            boolean updated = false;
            // Converted once by toAngle for all viewers and stored in lastYaw after the loop.
            byte yaw = toAngle(this.location.getYaw());

            for(int i = 0; i < viewers.size(); ++i) {
               Viewer viewer = (Viewer)viewers.get(i);
               if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                  if (!PluginConfig.fastPacketsCreation) {
                     if (!updated) {
                        // The container is created on first use with the entity id in field 0,
                        // then rewritten in place on later calls.
                        if (this.cloudTeleportPacket == null) {
                           this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                        }

                        this.cloudTeleportPacket.getModifier().write(1, this.areaCloudPos.x);
                        this.cloudTeleportPacket.getModifier().write(2, this.areaCloudPos.y);
                        this.cloudTeleportPacket.getModifier().write(3, this.areaCloudPos.z);
                        // The cloud always gets zero in fields 4 and 5 and false in field 6, while
                        // the stand gets the computed yaw in field 4.
                        this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(6, false);
                        VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.cloudTeleportPacket.getHandle());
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

                        updated = true;
                     }
                  } else {
                     // The fast path serializes a separate buffer for each viewer, and
                     // sendTeleport checks the sync flags itself.
                     this.sendTeleport(viewer, yaw, this.areaCloudPos, this.armorStandPos);
                  }
               }
            }

            // Both flags are cleared even when no viewer was eligible, so a pending sync is not
            // retried on the next call.
            this.lastYaw = yaw;
            this.areaCloudSyncNeeded = false;
            this.armorStandSyncNeeded = false;
         }

      }
   }

   /**
    * Calls refresh first, then sends the cloud teleport and, when armorStandSyncNeeded is set, the
    * stand teleport. The shared container gets the Sync positions for the viewer whose player is
    * the argument, and the Last positions once for the first other viewer. Only
    * areaCloudSyncNeeded is cleared.
    */
   public void sendTeleportToViewers(LivingEntity player, List<Viewer> viewers) {
      this.refresh();
      boolean updated = false;
      byte yaw = toAngle(this.location.getYaw());

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMovement()) {
            boolean isTarget = viewer.player == player;
            if (!PluginConfig.fastPacketsCreation) {
               if (this.cloudTeleportPacket == null) {
                  this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
               }

               if (this.armorStandSyncNeeded && this.armorTeleportPacket == null) {
                  this.armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
               }

               if (isTarget) {
                  this.updateTeleportPackets(this.areaCloudSyncPos, this.armorStandSyncPos);
               } else if (!updated) {
                  this.updateTeleportPackets(this.areaCloudLastPos, this.armorStandLastPos);
                  updated = true;
               }

               this.sendContainer(viewer.player, this.cloudTeleportPacket);
               if (this.armorStandSyncNeeded) {
                  this.sendContainer(viewer.player, this.armorTeleportPacket);
               }
            } else {
               // The fast path uses the Sync positions for every viewer, target or not.
               this.sendTeleport(viewer, yaw, this.areaCloudSyncPos, this.armorStandSyncPos);
            }
         }
      }

      this.areaCloudSyncNeeded = false;
   }

   private void updateTeleportPackets(Coordinates cloudCoordinates, Coordinates standCoordinates) {
      // the stand's position and yaw are only refreshed every 100 ticks
      boolean updateYaw = Config.tickCount % 100 == 0;
      this.cloudTeleportPacket.getModifier().write(1, cloudCoordinates.x);
      this.cloudTeleportPacket.getModifier().write(2, cloudCoordinates.y);
      this.cloudTeleportPacket.getModifier().write(3, cloudCoordinates.z);
      // With Config.tickCount at 200 the stand's coordinates and yaw are rewritten; at 201 only
      // the cloud's three coordinates change.
      if (updateYaw) {
         this.armorTeleportPacket.getModifier().write(1, standCoordinates.x);
         this.armorTeleportPacket.getModifier().write(2, standCoordinates.y);
         this.armorTeleportPacket.getModifier().write(3, standCoordinates.z);
         this.armorTeleportPacket.getModifier().write(4, toAngle(this.location.getYaw()));
      }

   }

   /**
    * Writes a teleport body by hand: an id byte from PacketIds, the entity id through
    * serializer.d, three doubles, yaw and pitch bytes, and the ground flag. The 30 passed to
    * Unpooled.buffer is only the starting capacity, and the heap buffer grows as needed.
    */
   PacketDataSerializer createTeleportSerializer(int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
      PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
      serializer.writeByte(PacketIds.scoreboardPacketIdBase);
      serializer.d(entityId);
      serializer.writeDouble(x);
      serializer.writeDouble(y);
      serializer.writeDouble(z);
      serializer.writeByte(yaw);
      serializer.writeByte(pitch);
      serializer.writeBoolean(onGround);
      return serializer;
   }

   /**
    * Each entity is sent only when its own sync flag is set. The stand carries the yaw, and the
    * cloud always gets zero yaw and pitch. Neither flag is cleared here.
    */
   @Override
   protected void sendTeleport(Viewer viewer, byte yaw, Coordinates cloudCoordinates, Coordinates standCoordinates) {
      PacketDataSerializer serializer;
      if (this.armorStandSyncNeeded) {
         serializer = this.createTeleportSerializer(this.armorStandId, standCoordinates.x, standCoordinates.y, standCoordinates.z, yaw, (byte)0, false);
         this.sendSerializedTo(viewer.player, serializer);
      }

      if (this.areaCloudSyncNeeded) {
         serializer = this.createTeleportSerializer(this.areaCloudId, cloudCoordinates.x, cloudCoordinates.y, cloudCoordinates.z, (byte)0, (byte)0, false);
         this.sendSerializedTo(viewer.player, serializer);
      }

   }

   @Override
   public void updateFlags(List<Viewer> viewers) {
      // With no viewers the flag byte is left untouched, so a change to flagsEnabled only takes effect
      // on the next call that has viewers.
      if (viewers.size() != 0) {
         if (this.flagsEnabled) {
            // OR with 1 sets bit 0 and AND with -2 (binary 11111110) clears it, leaving the other
            // seven bits as they were; for example 0x20 becomes 0x21 and then 0x20 again.
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
         } else {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
         }

         this.sendMetadata(viewers, this.flagsMetadataList);
      }
   }

   /**
    * Sends the given watcher entries for the stand to active viewers that accept metadata. The
    * ProtocolLib container is shared and its list is written once per call, so every viewer in
    * that call gets the same list. The fast path builds a new buffer per viewer, starting with the
    * PacketIds.scoreboardPacketIdAlt byte.
    */
   private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> metadata) {
      boolean updated = false;

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
            if (!PluginConfig.fastPacketsCreation) {
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.armorStandId);
               }

               if (!updated) {
                  this.metadataPacket.getModifier().write(1, metadata);
                  updated = true;
               }

               this.sendContainer(viewer.player, this.metadataPacket);
            } else {
               PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
               serializer.writeByte(PacketIds.scoreboardPacketIdAlt);
               serializer.d(this.armorStandId);
               DataWatcher.a(metadata, serializer);
               this.sendSerializedTo(viewer.player, serializer);
            }
         }
      }

   }

   /**
    * Writes 1.0 into the stand's attribute before building the packet from the stand's attribute
    * data, so the packet carries that value. It goes only to the given player.
    */
   @Override
   public void sendAttributes(Player player) {
      this.armorStand.a(GenericAttributes.a).a(1.0D);
      PacketPlayOutUpdateAttributes attributesPacket = new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.ex().b());
      this.sendPacketTo(player, attributesPacket);
   }

   /**
    * Sends in list order, which keeps the spawn-before-mount order from buildSpawnPackets; this
    * method does not check isActive.
    */
   public void sendPackets(Viewer viewer, List<Packet<?>> packet) {
      for(Packet<?> p : packet) {
         VisibilityManager.getBackend().sendPacketRaw(viewer.player, p);
      }

   }

   public void sendPacket(Viewer viewer, Packet<?> packet) {
      VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
   }

   public void sendPacketTo(Player player, Packet<?> packet) {
      VisibilityManager.getBackend().sendPacketRaw(player, packet);
   }

   /**
    * Serialized buffers go through VisibilityManager.setPlayerData, not the raw sender used for
    * Packet objects.
    */
   public void sendSerializedTo(Player player, PacketDataSerializer packet) {
      VisibilityManager.setPlayerData(player, packet);
   }

   private void logPacket(Packet<?> packet) {
      DebugLog.countPacket(packet.getClass().getName());
   }

   /**
    * Counts under the name returned by ArrowUtil.callerName(3, 5); the serializer argument is not
    * read.
    */
   private void logSerialized(PacketDataSerializer serializer) {
      DebugLog.countPacket(ArrowUtil.callerName(3, 5));
   }

   /**
    * The object is cast to an NMS Packet, so anything else passed in throws ClassCastException.
    */
   @Override
   public void sendRawPacket(Player player, Object packet) {
      this.sendPacketTo(player, (Packet)packet);
   }
}
