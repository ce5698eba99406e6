package ia.recipes;

import com.comphenix.protocol.PacketType.Play.Server;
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
import org.bukkit.craftbukkit.v1_20_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@NmsImplementation(type = DisplayEntity.class, version = Version.v1_20_R2)
public class ArmorStandModel extends DisplayEntity {
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud cloud;
    private final PacketPlayOutEntityDestroy destroyPacket;
    ClientboundBundlePacket cachedBundle;
    private final List slotWatchers;
    private final List flagWatchers;
    private final DataWatcher.Item slotItem;
    private final DataWatcher.Item flagsItem;
    private final EnumItemSlot slot;

    public ArmorStandModel(Location location, EquipmentSlot slot, boolean small, boolean marker) {
        super(location, small);
        WorldServer level = ((CraftWorld)location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(level, location.getX(), location.getY(), location.getZ());
        this.armorPos = new Coordinates(this.armorStand.dj().c, this.armorStand.dj().d, this.armorStand.dj().e);
        this.armorId = this.armorStand.ah();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.u(marker);
        this.armorStand.r(0.0F);
        this.armorStand.s(0.0F);
        this.cloud = new EntityAreaEffectCloud(level, location.getX(), location.getY(), location.getZ());
        this.cloudId = this.cloud.ah();
        this.cloudPos = new Coordinates(this.cloud.dj().c, this.cloud.dj().d, this.cloud.dj().e);
        this.cloud.ah = Integer.MIN_VALUE;
        this.cloud.b(-1);
        this.cloud.d(Integer.MIN_VALUE);
        this.cloud.a(0.0F);
        this.cloud.a(new Color(0, 0, 0, 0).getRGB());
        this.cloud.j(true);
        this.cloudRadius = this.cloud.ag().n().b * 0.75;
        this.cloudVecA = this.cloudPos.copy();
        this.armorVecA = this.armorPos.copy();
        this.cloudVecB = this.cloudPos.copy();
        this.armorVecB = this.armorPos.copy();
        // The destroy packet is built once with both ids, so despawnFor always removes the armor
        // stand and the cloud together.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ah(), this.cloud.ah()});
        this.slot = EnumItemSlot.a(SlotMapper.toNms(slot));
        // The watched-item map is read by reflection from the DataWatcher field of type
        // Int2ObjectMap. Its key 0 holds the flags byte used by updateFlags.
        Int2ObjectMap<DataWatcher.Item<?>> watchedA = (Int2ObjectMap<DataWatcher.Item<?>>) ReflectionUtil.getValue(ReflectionUtil.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.al());
        // Which watched item drives setPose depends on whether slot equals EnumItemSlot.a.
        this.slotItem = watchedA.get(this.slot == EnumItemSlot.a ? EntityArmorStand.bG.a() : EntityArmorStand.bD.a());
        this.flagsItem = watchedA.get(0);
        this.slotWatchers = Lists.newArrayList(new DataWatcher.Item[]{this.slotItem});
        this.flagWatchers = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
    }

    @Override
    public Vector getPosition() {
        return new Vector(this.armorStand.cc.b(), this.armorStand.cc.c(), this.armorStand.cc.d());
    }

    @Override
    public void setPose(float x, float y, float z) {
        Vector3f pos = (Vector3f) this.slotItem.b();
        // Values within the nearlyEquals tolerance mark nothing dirty, which avoids resending an
        // unchanged pose.
        if (!this.nearlyEquals(pos.b(), x) || !this.nearlyEquals(pos.c(), y) || !this.nearlyEquals(pos.d(), z)) {
            this.slotItem.a(new Vector3f(x, y, z));
            this.slotDirty = true;
            this.slotBundleDirty = true;
            this.bundleDirty = true;
        }
    }

    @Override
    public boolean setYaw(float yaw) {
        // The yaw is applied to the armor stand only when the superclass accepts the change.
        if (!super.setYaw(yaw)) {
            return false;
        } else {
            this.armorStand.aW = yaw;
            this.armorStand.r(yaw);
            return true;
        }
    }

    private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates pos, double yaw) {
        return new PacketPlayOutSpawnEntity(entity.ah(), entity.cv(), pos.x, pos.y, pos.z, entity.dD(), entity.dB(), entity.ag(), 0, entity.do__2(), yaw);
    }

    private ClientboundBundlePacket buildSpawnBundle() {
        if (this.slot == EnumItemSlot.a) {
            // The current pose value is copied onto the armor stand before the metadata below is
            // built from it.
            this.armorStand.d((Vector3f) this.slotItem.b());
        } else {
            this.armorStand.a((Vector3f) this.slotItem.b());
        }

        // The spawns and metadata come before the mount packet, so both entities exist on the
        // client when the mount is applied.
        PacketPlayOutSpawnEntity armorStandSpawn = createSpawnPacket(this.armorStand, this.armorPos, this.armorStand.aW);
        PacketPlayOutEntityMetadata armorStandMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(this.cloud, this.cloudPos, 0.0);
        PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.cloud.ah(), this.cloud.al().c());
        // the armor stand rides the invisible cloud
        this.cloud.r = ImmutableList.of(this.armorStand);
        PacketPlayOutMount rideouts = new PacketPlayOutMount(this.cloud);
        return new ClientboundBundlePacket(List.of(armorStandSpawn, armorStandMetadata, cloudSpawn, cloudMetadata, rideouts));
    }

    @Override
    public void spawnForAll(List viewers) {
        ClientboundBundlePacket packet = this.buildSpawnBundle();

        // Inactive viewers are skipped, but they still count toward the list size checks
        // elsewhere.
        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacketTo(viewer, packet);
            }
        }
    }

    @Override
    public void spawnFor(Viewer viewer) {
        // Unlike spawnForAll, this sends without checking isActive.
        this.sendPacketTo(viewer, this.buildSpawnBundle());
    }

    @Override
    public void despawnFor(Viewer viewer) {
        this.sendPacket(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendEquipmentToAll(List viewers, int modelData) {
        PacketPlayOutEntityEquipment packet = this.getVisibleEquipment(modelData);

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacket(viewer.player, packet);
            }
        }

    }

    @Override
    public void sendEquipmentTo(Viewer viewer, int modelData) {
        PacketPlayOutEntityEquipment packet = this.getVisibleEquipment(modelData);
        if (viewer.isActive()) {
            this.sendPacket(viewer.player, packet);
        }
    }

    @Override
    public void sendHiddenEquipmentToAll(List viewers, int modelData) {
        PacketPlayOutEntityEquipment packet = this.getHiddenEquipment(modelData);

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacket(viewer.player, packet);
            }
        }

    }

    @Override
    public void sendEquipmentItem(Player owner, List viewers, ItemStack item) {
        net.minecraft.world.item.ItemStack implCopy = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tag = implCopy.v();
        // Without a tag, the copy is sent as it is and the skull-owner check is never reached.
        if (tag != null) {
            NBTTagCompound display = tag.p("display");
            display.r("Lore");
            display.r("Name");
            tag.r("AttributeModifiers");
            tag.r("PublicBukkitValues");
            tag.r("itemsadder");
            // A skull whose stored Id equals the owner's UUID is not sent to anyone.
            if (owner != null && implCopy.a(Items.tt)) {
                NBTTagCompound skullNbt = implCopy.b("SkullOwner");
                if (skullNbt != null && skullNbt.b("Id") && owner.getUniqueId().equals(skullNbt.a("Id"))) {
                    return;
                }
            }
        }

        List equipment = new ArrayList();
        equipment.add(new Pair(this.slot, implCopy));
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), equipment);

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacket(viewer.player, packet);
            }
        }

    }

    private net.minecraft.world.item.ItemStack buildItemStack(int modelData, boolean hidden) {
        // A modelData of -1 yields an air item, which clears the slot.
        if (modelData == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        } else {
            net.minecraft.world.item.ItemStack nmsItem;
            if (this.useSkin && this.playerSkin != null) {
                // The skin path uses a skull, so the potion colour and glow settings below do not
                // apply to it.
                nmsItem = CraftItemStack.asNMSCopy(createSkull(this.playerSkin));
            }else {
                nmsItem = new net.minecraft.world.item.ItemStack(Items.rv, 1);
                nmsItem.w().a("CustomModelData", modelData);
                if (hidden) {
                    // Hidden items use this fixed colour instead of potionColor.
                    nmsItem.w().a("CustomPotionColor", 16744062);
                } else {
                    nmsItem.w().a("CustomPotionColor", this.potionColor);
                }

                if (this.glowing) {
                    nmsItem.a(Enchantments.n, 1);
                }
            }
            // CustomModelData is written on both paths, so the skull also carries it.
            nmsItem.w().a("CustomModelData", modelData);
            return nmsItem;
        }
    }

    private PacketPlayOutEntityEquipment getHiddenEquipment(int modelData) {
        // Packets are cached per modelData. A later change to skin, colour or glow is not
        // reflected for a modelData that is already cached.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack nmsItem = this.buildItemStack(modelData, true);
            List equipment = new ArrayList();
            equipment.add(new Pair(this.slot, nmsItem));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), equipment);
            this.hiddenEquipmentCache.put(modelData, packet);
        }

        return packet;
    }

    private PacketPlayOutEntityEquipment getVisibleEquipment(int modelData) {
        // The visible cache is separate from the hidden one because the two differ in
        // CustomPotionColor.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.visibleEquipmentCache.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack nmsItem = this.buildItemStack(modelData, false);
            List equipment = new ArrayList();
            equipment.add(new Pair(this.slot, nmsItem));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), equipment);
            this.visibleEquipmentCache.put(modelData, packet);
        }

        return packet;
    }

    @Override
    public void sendSlotMetadata(List viewers) {
        // Slot metadata goes out when forced, or when there is a viewer and the pose changed.
        // slotDirty is cleared only after a send, so a change made while nobody is watching stays
        // pending.
        if (this.forceUpdate || (viewers.size() != 0 && this.slotDirty)) {
            this.sendMetadata(viewers, this.slotWatchers);
            this.slotDirty = false;
        }

    }

    @Override
    public void updateForViewers(boolean isPlayerMovement, LivingEntity player, List viewers) {
        // This runs when forced, when there is any viewer, or when a bundle change is pending.
        // With an empty list and bundleDirty set, the loop sends nothing but the flags below are
        // still reset.
        if (this.forceUpdate || viewers.size() != 0 || this.bundleDirty) {
            if (isPlayerMovement) {
                this.updateTeleport(player, viewers);
            } else {
                boolean fakeMovementPacketSent = false;
                byte yawByte = yawByte(this.location.getYaw());
                // The bundle is dropped so that the first bundle-capable viewer in this pass
                // builds it, and every later viewer reuses that same object.
                this.cachedBundle = null;

                for(int i = 0; i < viewers.size(); ++i) {
                    Viewer viewer = (Viewer)viewers.get(i);
                    if (viewer.isActive() && viewer.wantsMovement()) {
                        if (!PluginConfig.fastPacketsCreation) {
                            // The PacketContainers are shared fields. In this branch only the
                            // first eligible viewer is sent them, guarded by
                            // fakeMovementPacketSent, and later viewers get nothing from it.
                            if (!fakeMovementPacketSent) {
                                if (this.armorTeleportPacket == null) {
                                    this.armorTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                                    this.armorTeleportPacket.getModifier().write(0, this.cloudId);
                                }

                                this.armorTeleportPacket.getModifier().write(1, this.cloudPos.x);
                                this.armorTeleportPacket.getModifier().write(2, this.cloudPos.y);
                                this.armorTeleportPacket.getModifier().write(3, this.cloudPos.z);
                                this.armorTeleportPacket.getModifier().write(4, (byte)0);
                                this.armorTeleportPacket.getModifier().write(5, (byte)0);
                                this.armorTeleportPacket.getModifier().write(6, false);
                                VisibilityManager.getInstance().sendPacket(viewer.player, this.armorTeleportPacket.getHandle());
                                // The second teleport is sent only when armorPosDirty is set.
                                if (this.armorPosDirty) {
                                    if (this.cloudTeleportPacket == null) {
                                        this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                                        this.cloudTeleportPacket.getModifier().write(0, this.armorId);
                                    }

                                    this.cloudTeleportPacket.getModifier().write(1, this.armorPos.x);
                                    this.cloudTeleportPacket.getModifier().write(2, this.armorPos.y);
                                    this.cloudTeleportPacket.getModifier().write(3, this.armorPos.z);
                                    this.cloudTeleportPacket.getModifier().write(4, yawByte);
                                    this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                                    this.cloudTeleportPacket.getModifier().write(6, false);
                                    VisibilityManager.getInstance().sendPacket(viewer.player, this.cloudTeleportPacket.getHandle());
                                }

                                fakeMovementPacketSent = true;
                            }
                        } else {
                            this.sendPositionUpdate(viewer, yawByte, this.cloudPos, this.armorPos);
                        }
                    }
                }

                // Every dirty flag is reset after the loop, whether or not any packet left. A
                // change made while no viewer was eligible is not resent by a later call.
                this.lastYaw = yawByte;
                this.cloudPosDirty = false;
                this.armorPosDirty = false;
                this.cloudBundleTeleport = false;
                this.armorBundleTeleport = false;
                this.slotBundleDirty = false;
                this.bundleDirty = false;
            }
        }
    }

    public void updateTeleport(LivingEntity player, List viewers) {
        // Positions are refreshed before the loop, so the A and B coordinates below are current
        // for this tick.
        this.refreshPositions();
        boolean fakeMovementPacketSent = false;
        byte yawByte = yawByte(this.location.getYaw());
        this.cachedBundle = null;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.wantsMovement()) {
                // The viewer matching the moving entity gets the A coordinates. Every other viewer
                // shares the B coordinates.
                boolean isCrouching = viewer.player == player;
                if (!PluginConfig.fastPacketsCreation) {
                    if (this.armorTeleportPacket == null) {
                        this.armorTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                        this.armorTeleportPacket.getModifier().write(0, this.cloudId);
                    }

                    // The second container is created only while armorPosDirty is set, and then
                    // kept for later calls.
                    if (this.armorPosDirty && this.cloudTeleportPacket == null) {
                        this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                        this.cloudTeleportPacket.getModifier().write(0, this.armorId);
                    }

                    // The containers are reused objects. A viewer sent after the crouching one
                    // receives whatever was written last, and B is written at most once per call.
                    if (isCrouching) {
                        this.writeTeleportData(this.cloudVecA, this.armorVecA);
                    } else if (!fakeMovementPacketSent) {
                        this.writeTeleportData(this.cloudVecB, this.armorVecB);
                        fakeMovementPacketSent = true;
                    }

                    this.sendContainer(viewer.player, this.armorTeleportPacket);
                    if (this.armorPosDirty) {
                        this.sendContainer(viewer.player, this.cloudTeleportPacket);
                    }
                } else {
                    this.sendPositionUpdate(viewer, yawByte, this.cloudVecA, this.armorVecA);
                }
            }
        }

        // Only cloudPosDirty is cleared here. armorPosDirty and the bundle flags stay set until
        // the non-movement path in updateForViewers resets them.
        this.cloudPosDirty = false;
    }

    private void writeTeleportData(Coordinates array, Coordinates pac) {
        // the armor stand position is only rewritten every 100 ticks
        boolean writeArmorPos = Mobs.tickCount % 100 == 0;
        this.armorTeleportPacket.getModifier().write(1, array.x);
        this.armorTeleportPacket.getModifier().write(2, array.y);
        this.armorTeleportPacket.getModifier().write(3, array.z);
        if (writeArmorPos) {
            this.cloudTeleportPacket.getModifier().write(1, pac.x);
            this.cloudTeleportPacket.getModifier().write(2, pac.y);
            this.cloudTeleportPacket.getModifier().write(3, pac.z);
            this.cloudTeleportPacket.getModifier().write(4, yawByte(this.location.getYaw()));
        }

    }

    PacketDataSerializer buildTeleportSerializer(boolean writeId, int id, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        // The 30-byte size is only the starting capacity, and the Netty heap buffer grows if more
        // is written.
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        // Buffers sent raw through sendSerialized need the packet id written first. Buffers passed
        // to a packet constructor must not have it.
        if (writeId) {
            serializer.k(PacketIds.entityTeleport);
        }

        serializer.c(id);
        serializer.a(x);
        serializer.a(y);
        serializer.a(z);
        serializer.k(yaw);
        serializer.k(pitch);
        serializer.a(onGround);
        return serializer;
    }

    PacketDataSerializer buildMetadataSerializer(int id, List watchers) {
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        serializer.k(PacketIds.entityMetadata);
        serializer.c(id);
        this.writeMetadata(watchers, serializer);
        return serializer;
    }

    @Override
    protected void sendPositionUpdate(Viewer viewer, byte bodyYaw, Coordinates okArray, Coordinates pac) {
        // With bundling on, a bundle-capable viewer and pending changes, one bundle is built per
        // pass and shared through cachedBundle. A new one is built only after updateForViewers or
        // updateTeleport clears it.
        if (PluginConfig.bundlePackets && viewer.usesBundles && this.bundleDirty) {
            if (this.cachedBundle != null) {
                this.sendPacketTo(viewer, this.cachedBundle);
            } else {
                // The list is sized from the same three flags that decide which packets are added
                // below.
                List packets = dev.lone.LoneLibs.ListUtil.allocListByTrueBools(new boolean[]{this.cloudBundleTeleport, this.armorBundleTeleport, this.slotBundleDirty});
                if (this.cloudBundleTeleport) {
                    // The cloud teleport always has yaw and pitch 0. Only the armor stand teleport
                    // carries bodyYaw.
                    PacketDataSerializer serializer = this.buildTeleportSerializer(false, this.cloudId, okArray.x, okArray.y, okArray.z, (byte)0, (byte)0, false);
                    packets.add(new PacketPlayOutEntityTeleport(serializer));
                }

                if (this.armorBundleTeleport) {
                    PacketDataSerializer serializer = this.buildTeleportSerializer(false, this.armorId, pac.x, pac.y, pac.z, bodyYaw, (byte)0, false);
                    packets.add(new PacketPlayOutEntityTeleport(serializer));
                }

                if (this.slotBundleDirty) {
                    packets.add(new PacketPlayOutEntityMetadata(this.armorId, this.buildWatchedValues(this.slotWatchers)));
                }

                this.cachedBundle = new ClientboundBundlePacket(packets);
                this.sendPacketTo(viewer, this.cachedBundle);
            }
        } else if (!PluginConfig.bundlePackets || viewer.usesBundles) {
            PacketDataSerializer serializer;
            if (this.armorPosDirty) {
                serializer = this.buildTeleportSerializer(true, this.armorId, pac.x, pac.y, pac.z, bodyYaw, (byte)0, false);
                this.sendSerialized(viewer.player, serializer);
            }

            if (this.cloudPosDirty) {
                serializer = this.buildTeleportSerializer(true, this.cloudId, okArray.x, okArray.y, okArray.z, (byte)0, (byte)0, false);
                this.sendSerialized(viewer.player, serializer);
            }
        }

    }

    @Override
    public void updateFlags(List viewers) {
        if (viewers.size() != 0) {
            // toggles bit 0 of the entity flags byte
            if (this.invisibleFlag) {
                // OR with 1 sets bit 0, and AND with -2 (0xFE) clears only that bit. For example,
                // 0x21 becomes 0x20 and the other flag bits are kept.
                this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() | 1));
            } else {
                this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() & -2));
            }

            this.sendMetadata(viewers, this.flagWatchers);
        }
    }

    private void sendMetadata(List viewers, List items) {
        boolean modified = false;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.wantsMetadata()) {
                if (!PluginConfig.fastPacketsCreation) {
                    if (this.watchersPacket == null) {
                        this.watchersPacket = new PacketContainer(Server.ENTITY_METADATA);
                        this.watchersPacket.getModifier().write(0, this.armorId);
                    }

                    // The watched values are built once per call and written into the shared
                    // container for all viewers.
                    if (!modified) {
                        this.watchersPacket.getModifier().write(1, this.buildWatchedValues(items));
                        modified = true;
                    }

                    this.sendContainer(viewer.player, this.watchersPacket);
                } else if (!PluginConfig.bundlePackets || !viewer.usesBundles) {
                    PacketDataSerializer serializer = this.buildMetadataSerializer(this.armorId, items);
                    this.sendSerialized(viewer.player, serializer);
                }
            }
        }

    }

    @Override
    public void sendAttributes(Player player) {
        // The attribute value is set to 1.0 on the local entity before its attribute snapshot is
        // sent to this one player.
        this.armorStand.a(GenericAttributes.a).a(1.0);
        this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.armorId, this.armorStand.eQ().b()));
    }

    public void sendPacketTo(Viewer viewer, Packet packet) {
        // clients without bundle support get the bundled packets one by one
        if (!viewer.usesBundles && packet instanceof ClientboundBundlePacket) {
            Iterator subPackets = ((ClientboundBundlePacket)packet).a().iterator();

            while(subPackets.hasNext()) {
                Packet subPacket = (Packet)subPackets.next();
                VisibilityManager.getInstance().sendPacket(viewer.player, subPacket);
            }
        } else {
            VisibilityManager.getInstance().sendPacket(viewer.player, packet);
        }

    }

    @Deprecated
    public void sendPacket(Player player, Packet packet) {
        VisibilityManager.getInstance().sendPacket(player, packet);
    }

    public void sendSerialized(Player player, PacketDataSerializer serializer) {
        VisibilityManager.sendBuffer(player, serializer);
    }

    public void writeMetadata(List items, PacketDataSerializer serializer) {
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            DataWatcher.Item<?> item = (DataWatcher.Item)iterator.next();
            (new DataWatcher.b(item.a().a(), item.a().b(), item.b())).a(serializer);
        }

        // The 255 byte ends the metadata entry list in the serialized packet.
        serializer.k(255);
    }

    public List buildWatchedValues(List items) {
        List result = null;

        DataWatcher.Item item;
        // Each entry copies the item's accessor data and its current value. An empty input yields
        // an empty list, never null.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); result.add(new DataWatcher.b(item.a().a(), item.a().b(), item.b()))) {
            item = (DataWatcher.Item)iterator.next();
            if (result == null) {
                result = new ArrayList();
            }
        }

        if (result == null) {
            result = new ArrayList();
        }

        return result;
    }

    private void logPacket(Packet packet) {
        DebugLog.log(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket) {
            ClientboundBundlePacket bundlePacket = (ClientboundBundlePacket)packet;
            Iterator it = bundlePacket.a().iterator();

            while(it.hasNext()) {
                Packet subPacket = (Packet)it.next();
                DebugLog.log(subPacket.getClass().getName());
            }
        }

    }

    private void logSerializer(PacketDataSerializer serializer) {
        DebugLog.log(ArrowUtil.callerName(3, 5));
    }

    @Override
    public void benchmark() {
        long debugTime = System.currentTimeMillis();

        int i;
        // Both loops run 90000 iterations, so the printed millisecond totals can be compared
        // directly.
        for(i = 0; i < 90000; ++i) {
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

        System.out.println("raw to obj" + (System.currentTimeMillis() - debugTime));
        debugTime = System.currentTimeMillis();

        for(i = 0; i < 90000; ++i) {
            // This overwrites the shared cloudTeleportPacket field that updateForViewers and
            // updateTeleport reuse.
            this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
            this.cloudTeleportPacket.getModifier().write(0, this.armorId);
            this.cloudTeleportPacket.getModifier().write(1, this.armorPos.x);
            this.cloudTeleportPacket.getModifier().write(2, this.armorPos.y);
            this.cloudTeleportPacket.getModifier().write(3, this.armorPos.z);
            this.cloudTeleportPacket.getModifier().write(4, (byte)2);
            this.cloudTeleportPacket.getModifier().write(5, (byte)0);
            this.cloudTeleportPacket.getModifier().write(6, false);
        }

        System.out.println("plib to obj" + (System.currentTimeMillis() - debugTime));
    }

    @Override
    @Deprecated
    public void sendRaw(Player player, Object packet) {
        this.sendPacket(player, (Packet)packet);
    }
}
