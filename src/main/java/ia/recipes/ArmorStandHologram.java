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
 * Shows an item as equipment on an armor stand that rides an area effect cloud. Both entities
 * reach viewers only as packets.
 */
@NmsImplementation(type = DisplayEntity.class, version = Version.v1_19_R1)
public class ArmorStandHologram extends DisplayEntity {
   private final EntityArmorStand armorStand;
   private final EntityAreaEffectCloud areaCloud;
   private final PacketPlayOutEntityDestroy destroyPacket;
   private final List<DataWatcher.Item<?>> poseMetadataList;
   private final List<DataWatcher.Item<?>> flagsMetadataList;
   private final DataWatcher.Item<Vector3f> poseItem;
   private final DataWatcher.Item<Byte> flagsItem;
   private final EnumItemSlot nmsSlot;

   public ArmorStandHologram(Location location, EquipmentSlot slot, boolean visible, boolean showBasePlate) {
      super(location, visible);
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      // Coordinates are read back from the entity after it is constructed, not taken from the
      // Location.
      this.standCoords = new Coordinates(this.armorStand.cY().c, this.armorStand.cY().d, this.armorStand.cY().e);
      this.standId = this.armorStand.ae();
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.t(showBasePlate);
      this.armorStand.o(0.0F);
      this.armorStand.p(0.0F);
      this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.areaCloud.ae();
      this.cloudCoords = new Coordinates(this.areaCloud.cY().c, this.areaCloud.cY().d, this.areaCloud.cY().e);
      this.areaCloud.S = Integer.MIN_VALUE;
      this.areaCloud.b(-1);
      this.areaCloud.d(Integer.MIN_VALUE);
      this.areaCloud.a(0.0F);
      // getRGB of a color with alpha, red, green and blue all 0 is 0.
      this.areaCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.areaCloud.j(true);
      // For example, a value of 2.0 gives a cloudRadius of 1.5.
      this.cloudRadius = (double)this.areaCloud.ad().m().b * 0.75D;
      // All four start equal to the current coordinates. sendTeleportToViewers uses the first pair
      // for the moving player and the copies for everyone else.
      this.cloudSnapshot = this.cloudCoords.copy();
      this.standSnapshot = this.standCoords.copy();
      this.cloudSnapshotCopy = this.cloudCoords.copy();
      this.standSnapshotCopy = this.standCoords.copy();
      // Built once, because both entity ids stay fixed for the object's life. hideFrom reuses it
      // to remove the stand and the cloud together.
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ae(), this.areaCloud.ae()});
      this.nmsSlot = EnumItemSlot.a(SlotMapper.toNmsSlot(slot));
      // the data watcher's entry map is private, so it is read by reflection
      Int2ObjectMap<DataWatcher.Item<?>> entryMap = (Int2ObjectMap)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), this.armorStand.ai());
      // Which pose entry is driven depends on the slot: one entry for EnumItemSlot.a, another for
      // every other slot. buildSpawnPackets repeats the same slot test, so the two must stay in
      // step.
      this.poseItem = (DataWatcher.Item)entryMap.get(this.nmsSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      // Entry 0 holds the flag byte; updateFlags only toggles bit 0 and keeps the other bits.
      this.flagsItem = (DataWatcher.Item)entryMap.get(0);
      // Single-entry lists are kept and resent. The items are changed in place, so each send
      // carries the current value.
      this.poseMetadataList = Lists.newArrayList(new DataWatcher.Item[]{this.poseItem});
      this.flagsMetadataList = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
   }

   @Override
   public Vector getPosition() {
      // Read from the stand entity itself, which can differ from standCoords.
      return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
   }

   @Override
   public void setPose(float x, float y, float z) {
      Vector3f pose = (Vector3f)this.poseItem.b();
      // A new value is stored and marked dirty only when some axis differs, so small float noise
      // causes no resend.
      if (!nearlyEqual(pose.b(), x) || !nearlyEqual(pose.c(), y) || !nearlyEqual(pose.d(), z)) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.poseDirty = true;
      }
   }

   @Override
   public boolean updateYaw(float yaw) {
      // The stand's yaw changes only when the base class accepts the new yaw.
      if (!super.updateYaw(yaw)) {
         return false;
      } else {
         this.armorStand.aZ = yaw;
         this.armorStand.o(yaw);
         return true;
      }
   }

   private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates coordinates, double headYaw) {
      // Position comes from the passed Coordinates instead of the entity, so the spawn matches the
      // tracked coordinates.
      return new PacketPlayOutSpawnEntity(entity.ae(), entity.co(), coordinates.x, coordinates.y, coordinates.z, entity.ds(), entity.dq(), entity.ad(), 0, entity.dd(), headYaw);
   }

   private List<Packet<?>> buildSpawnPackets() {
      // Copies the watcher's current pose onto the stand through the setter for this slot, using
      // the same slot test as the constructor, so newly spawned viewers get the same pose as
      // existing ones.
      if (this.nmsSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawnPacket = createSpawnPacket(this.armorStand, this.standCoords, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata standMetadataPacket = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity cloudSpawnPacket = createSpawnPacket(this.areaCloud, this.cloudCoords, 0.0D);
      PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(this.areaCloud.ae(), this.areaCloud.ai(), true);
      // The mount packet reads the cloud's passenger list, so the stand must be set as its only
      // passenger before the packet is built. The mount is sent last so both entities are already
      // spawned on the client.
      this.areaCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaCloud);
      return List.of(standSpawnPacket, standMetadataPacket, cloudSpawnPacket, cloudMetadataPacket, mountPacket);
   }

   @Override
   public void showToViewers(List<Viewer> viewers) {
      // Built once per call and shared by every visible viewer.
      List<Packet<?>> packets = this.buildSpawnPackets();

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible()) {
            this.sendPackets(viewer, packets);
         }
      }

   }

   @Override
   public void showTo(Viewer viewer) {
      this.sendPackets(viewer, this.buildSpawnPackets());
   }

   @Override
   public void hideFrom(Viewer viewer) {
      this.sendPacketTo(viewer.player, this.destroyPacket);
   }

   @Override
   public void sendEquipmentToAll(List<Viewer> viewers, int index) {
      // This path uses the non-glow cache; sendCachedEquipmentToAll uses the glow cache.
      PacketPlayOutEntityEquipment packet = this.getCachedEquipmentAlt(index);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   @Override
   public void sendEquipment(Viewer viewer, int index) {
      PacketPlayOutEntityEquipment packet = this.getCachedEquipmentAlt(index);
      if (viewer.isVisible()) {
         this.sendPacketTo(viewer.player, packet);
      }

   }

   @Override
   public void sendCachedEquipmentToAll(List<Viewer> viewers, int index) {
      PacketPlayOutEntityEquipment packet = this.getCachedEquipment(index);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   @Override
   public void updateItem(Player owner, List<Viewer> viewers, org.bukkit.inventory.ItemStack itemStack) {
      net.minecraft.world.item.ItemStack clonedItem = CraftItemStack.asNMSCopy(itemStack);
      // With no tag the stack is sent unchanged. Removals apply to the NMS copy, not to the
      // caller's itemStack.
      NBTTagCompound nbt = clonedItem.u();
      if (nbt != null) {
         net.minecraft.nbt.NBTTagCompound display = nbt.p("display");
         display.r("Lore");
         display.r("Name");
         nbt.r("AttributeModifiers");
         nbt.r("PublicBukkitValues");
         nbt.r("itemsadder");
         // When the stack is the skull item and its SkullOwner Id equals the owner's UUID, nothing
         // is sent to any viewer.
         if (owner != null && clonedItem.a(Items.sk)) {
            net.minecraft.nbt.NBTTagCompound skullOwner = clonedItem.b("SkullOwner");
            if (skullOwner != null && skullOwner.b("Id") && owner.getUniqueId().equals(skullOwner.a("Id"))) {
               return;
            }
         }
      }

      // A new packet is built on each call because the stack varies; this path does not use the
      // index caches.
      List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
      equipment.add(new Pair(this.nmsSlot, clonedItem));
      PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible()) {
            this.sendPacketTo(viewer.player, packet);
         }
      }

   }

   private net.minecraft.world.item.ItemStack createItemStack(int index, boolean glow) {
      net.minecraft.world.item.ItemStack itemStack;
      // Index -1 sends an empty (air) stack, which clears the slot for viewers. Like any other
      // index, it is cached.
      if (index == -1) {
         itemStack = CraftItemStack.asNMSCopy(new org.bukkit.inventory.ItemStack(Material.AIR));
      } else {
         // The skin item gets no potion color and no enchantment, but it still receives
         // CustomModelData below.
         if (this.useSkinItem && this.playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(toItemStack(this.playerSkin));
         } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.qs, 1);
            itemStack.v().a("CustomModelData", index);
            if (glow) {
               itemStack.v().a("CustomPotionColor", 16744062);
            } else {
               itemStack.v().a("CustomPotionColor", this.customPotionColor);
            }

            if (this.enchantGlow) {
               itemStack.a(Enchantments.n, 1);
            }
         }

         itemStack.v().a("CustomModelData", index);
      }

      return itemStack;
   }

   private PacketPlayOutEntityEquipment getCachedEquipment(int index) {
      // Entries are only ever added, so changing customPotionColor, enchantGlow, useSkinItem or
      // playerSkin later does not affect an index that is already cached.
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.glowEquipmentCache.get(index);
      if (packet == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(index, true);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
         equipment.add(new Pair(this.nmsSlot, itemStack));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);
         this.glowEquipmentCache.put(index, packet);
      }

      return packet;
   }

   private PacketPlayOutEntityEquipment getCachedEquipmentAlt(int index) {
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.plainEquipmentCache.get(index);
      if (packet == null) {
         net.minecraft.world.item.ItemStack itemStack = this.createItemStack(index, false);
         List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList();
         equipment.add(new Pair(this.nmsSlot, itemStack));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.ae(), equipment);
         this.plainEquipmentCache.put(index, packet);
      }

      return packet;
   }

   @Override
   public void sendPoseUpdate(List<Viewer> viewers) {
      // Skips the send when there are no viewers or no pose change, unless forceUpdates is set.
      // With forceUpdates and no viewers the dirty flag is still cleared even though nothing was
      // sent.
      if (!this.forceUpdates && (viewers.size() == 0 || !this.poseDirty)) {
         return;
      }

      this.sendMetadata(viewers, this.poseMetadataList);
      this.poseDirty = false;
   }

   @Override
   public void updateTeleport(boolean teleportImmediate, LivingEntity player, List<Viewer> viewers) {
      // The teleportImmediate path clears only cloudTeleportDirty; the other path clears both
      // flags.
      if (this.forceUpdates || viewers.size() != 0 || this.cloudTeleportDirty || this.standTeleportDirty) {
         if (teleportImmediate) {
            this.sendTeleportToViewers(player, viewers);
         } else {
            boolean updated = false;
            byte yaw = yawToByte(this.source.getYaw());

            for(int i = 0; i < viewers.size(); ++i) {
               Viewer viewer = (Viewer)viewers.get(i);
               if (viewer.isVisible() && viewer.isTeleportable()) {
                  if (!PluginConfig.fastPacketsCreation) {
                     if (!updated) {
                        if (this.teleportPacket == null) {
                           this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.teleportPacket.getModifier().write(0, this.cloudId);
                        }

                        this.teleportPacket.getModifier().write(1, this.cloudCoords.x);
                        this.teleportPacket.getModifier().write(2, this.cloudCoords.y);
                        this.teleportPacket.getModifier().write(3, this.cloudCoords.z);
                        // The cloud is always sent with zero yaw and pitch; only the stand packet
                        // carries the source's yaw.
                        this.teleportPacket.getModifier().write(4, (byte)0);
                        this.teleportPacket.getModifier().write(5, (byte)0);
                        this.teleportPacket.getModifier().write(6, false);
                        PacketSender2.getInstance().sendPacket(viewer.player, this.teleportPacket.getHandle());
                        if (this.standTeleportDirty) {
                           if (this.cloudTeleportPacket == null) {
                              this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                              this.cloudTeleportPacket.getModifier().write(0, this.standId);
                           }

                           this.cloudTeleportPacket.getModifier().write(1, this.standCoords.x);
                           this.cloudTeleportPacket.getModifier().write(2, this.standCoords.y);
                           this.cloudTeleportPacket.getModifier().write(3, this.standCoords.z);
                           this.cloudTeleportPacket.getModifier().write(4, yaw);
                           this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                           this.cloudTeleportPacket.getModifier().write(6, false);
                           PacketSender2.getInstance().sendPacket(viewer.player, this.cloudTeleportPacket.getHandle());
                        }

                        updated = true;
                     }
                  } else {
                     this.sendTeleportSerialized(viewer, yaw, this.cloudCoords, this.standCoords);
                  }
               }
            }

            this.lastYawByte = yaw;
            this.cloudTeleportDirty = false;
            this.standTeleportDirty = false;
         }

      }
   }

   public void sendTeleportToViewers(LivingEntity player, List<Viewer> viewers) {
      this.updateCoordinates();
      boolean updated = false;
      byte yaw = yawToByte(this.source.getYaw());

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible() && viewer.isTeleportable()) {
            // The moving player gets the first snapshot pair. Everyone else shares the second
            // pair, which is written into the shared containers once per call.
            boolean isTarget = viewer.player == player;
            if (!PluginConfig.fastPacketsCreation) {
               if (this.teleportPacket == null) {
                  this.teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.teleportPacket.getModifier().write(0, this.cloudId);
               }

               // The stand's container is only created once its position has changed at least
               // once.
               if (this.standTeleportDirty && this.cloudTeleportPacket == null) {
                  this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.cloudTeleportPacket.getModifier().write(0, this.standId);
               }

               if (isTarget) {
                  this.updateTeleportPackets(this.cloudSnapshot, this.standSnapshot);
               } else if (!updated) {
                  this.updateTeleportPackets(this.cloudSnapshotCopy, this.standSnapshotCopy);
                  updated = true;
               }

               this.sendContainer(viewer.player, this.teleportPacket);
               if (this.standTeleportDirty) {
                  this.sendContainer(viewer.player, this.cloudTeleportPacket);
               }
            } else {
               this.sendTeleportSerialized(viewer, yaw, this.cloudSnapshot, this.standSnapshot);
            }
         }
      }

      // Only the cloud flag is cleared here, so a pending stand move is still sent on the next
      // call.
      this.cloudTeleportDirty = false;
   }

   private void updateTeleportPackets(Coordinates cloudCoordinates, Coordinates standCoordinates) {
      // the stand's position and yaw are only refreshed every 100 ticks
      boolean updateYaw = Config.tickCount % 100 == 0;
      this.teleportPacket.getModifier().write(1, cloudCoordinates.x);
      this.teleportPacket.getModifier().write(2, cloudCoordinates.y);
      this.teleportPacket.getModifier().write(3, cloudCoordinates.z);
      if (updateYaw) {
         this.cloudTeleportPacket.getModifier().write(1, standCoordinates.x);
         this.cloudTeleportPacket.getModifier().write(2, standCoordinates.y);
         this.cloudTeleportPacket.getModifier().write(3, standCoordinates.z);
         this.cloudTeleportPacket.getModifier().write(4, yawToByte(this.source.getYaw()));
      }

   }

   PacketDataSerializer createTeleportSerializer(int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
      // 30 is only the starting capacity. The payload is one id byte, the entity id, three 8-byte
      // doubles (24 bytes) and three single bytes, and the buffer grows if the id needs more room.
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

   @Override
   protected void sendTeleportSerialized(Viewer viewer, byte yaw, Coordinates cloudCoordinates, Coordinates standCoordinates) {
      PacketDataSerializer serializer;
      if (this.standTeleportDirty) {
         serializer = this.createTeleportSerializer(this.standId, standCoordinates.x, standCoordinates.y, standCoordinates.z, yaw, (byte)0, false);
         this.sendSerializedTo(viewer.player, serializer);
      }

      if (this.cloudTeleportDirty) {
         serializer = this.createTeleportSerializer(this.cloudId, cloudCoordinates.x, cloudCoordinates.y, cloudCoordinates.z, (byte)0, (byte)0, false);
         this.sendSerializedTo(viewer.player, serializer);
      }

   }

   @Override
   public void updateFlags(List<Viewer> viewers) {
      // With no viewers the flag byte is left untouched, so a change to onFire only takes effect
      // on the next call that has viewers.
      if (viewers.size() != 0) {
         if (this.onFire) {
            // Sets bit 0 only. For example, 0x20 becomes 0x21; clearing with & -2 turns 0x21 back
            // into 0x20.
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
         } else {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
         }

         this.sendMetadata(viewers, this.flagsMetadataList);
      }
   }

   private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> metadata) {
      boolean updated = false;

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isVisible() && viewer.wantsMetadata()) {
            if (!PluginConfig.fastPacketsCreation) {
               // The container is kept across calls with the stand's id fixed. The metadata list
               // is written once per call and then the same container goes to every viewer.
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.standId);
               }

               if (!updated) {
                  this.metadataPacket.getModifier().write(1, metadata);
                  updated = true;
               }

               this.sendContainer(viewer.player, this.metadataPacket);
            } else {
               // The fast path builds a new buffer for each viewer instead of sharing one packet.
               PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
               serializer.writeByte(PacketIds.scoreboardPacketIdAlt);
               serializer.d(this.standId);
               DataWatcher.a(metadata, serializer);
               this.sendSerializedTo(viewer.player, serializer);
            }
         }
      }

   }

   @Override
   public void sendAttributes(Player player) {
      // The stand's value for this attribute is set to 1.0 before the packet copies its attribute
      // set.
      this.armorStand.a(GenericAttributes.a).a(1.0D);
      PacketPlayOutUpdateAttributes attributesPacket = new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.ex().b());
      this.sendPacketTo(player, attributesPacket);
   }

   /**
    * Packets go out in list order, which the spawn sequence depends on.
    */
   public void sendPackets(Viewer viewer, List<Packet<?>> packet) {
      for(Packet<?> p : packet) {
         PacketSender2.getInstance().sendPacket(viewer.player, p);
      }

   }

   public void sendPacket(Viewer viewer, Packet<?> packet) {
      PacketSender2.getInstance().sendPacket(viewer.player, packet);
   }

   public void sendPacketTo(Player player, Packet<?> packet) {
      PacketSender2.getInstance().sendPacket(player, packet);
   }

   public void sendSerializedTo(Player player, PacketDataSerializer packet) {
      PacketSender2.sendSerialized(player, packet);
   }

   private void logPacket(Packet<?> packet) {
      DebugLog.countPacket(packet.getClass().getName());
   }

   private void logSerialized(PacketDataSerializer serializer) {
      DebugLog.countPacket(ArrowUtil.callerName(3, 5));
   }

   @Override
   public void sendRaw(Player player, Object packet) {
      // A packet that is not a Packet fails here with ClassCastException.
      this.sendPacketTo(player, (Packet)packet);
   }
}
