/*
 * Shows a model to players through packets alone: an armor stand wearing an item in one equipment
 * slot rides an area effect cloud, and both are sent as spawn, metadata, mount, teleport and
 * equipment packets. The constructor builds both entities, records their ids and positions, and
 * takes the DataWatcher entries for the slot's pose and for the flags byte. setPose and
 * updateFlags write into those entries and raise dirty flags, which sendEquipment, sendLook and
 * sendTeleport read and clear once they have sent. Each send picks one of three routes by
 * PluginConfig.fastPacketsCreation, PluginConfig.bundlePackets and the viewer's bundle support:
 * reused ProtocolLib containers, hand-written serializers, or bundles.
 */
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
    /**
     * Built here with the world's WorldServer and used only for its id, position, yaw and
     * DataWatcher when packets are built.
     */
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud cloud;
    /**
     * Holds both entity ids, taken when the constructor ran, so the same packet object can be sent
     * any number of times.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * The bundle that sendTeleport builds for the first bundle-capable viewer of a pass and
     * resends to the rest; sendLook and updateTeleport set it to null at the start of each pass.
     */
    ClientboundBundlePacket cachedBundle;
    /**
     * A one-element list, so sendMetadata and sendTeleport serialize only the pose entry.
     */
    private final List slotWatchers;
    /**
     * A one-element list, so updateFlags resends only the flags entry.
     */
    private final List flagWatchers;
    /**
     * The watcher entry at bG's id when slot equals EnumItemSlot.a, otherwise at bD's id; it holds
     * the Vector3f that setPose compares against and overwrites.
     */
    private final DataWatcher.Item slotItem;
    /**
     * The entry with id 0; it holds a Byte whose bit 0 updateFlags sets or clears.
     */
    private final DataWatcher.Item flagsItem;
    private final EnumItemSlot slot;

    public ArmorStandModel(Location location, EquipmentSlot slot, boolean small, boolean marker) {
        super(location, small);
        // The NMS entity constructors need the server-side world, not the Bukkit one.
        WorldServer level = ((CraftWorld)location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(level, location.getX(), location.getY(), location.getZ());
        // The position is read back from the entity, so it is the value after the constructor has
        // applied the location.
        this.armorStandPos = new Coordinates(this.armorStand.dj().c, this.armorStand.dj().d, this.armorStand.dj().e);
        this.armorStandId = this.armorStand.ah();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.u(marker);
        this.armorStand.r(0.0F);
        this.armorStand.s(0.0F);
        this.cloud = new EntityAreaEffectCloud(level, location.getX(), location.getY(), location.getZ());
        // areaCloudId is read before the assignment two lines below, so it keeps the value ah()
        // returned here.
        this.areaCloudId = this.cloud.ah();
        this.areaCloudPos = new Coordinates(this.cloud.dj().c, this.cloud.dj().d, this.cloud.dj().e);
        this.cloud.ah = Integer.MIN_VALUE;
        this.cloud.b(-1);
        this.cloud.d(Integer.MIN_VALUE);
        this.cloud.a(0.0F);
        this.cloud.a(new Color(0, 0, 0, 0).getRGB());
        this.cloud.j(true);
        // Three quarters of the b value of the cloud's ag().n(); stored on the base class.
        this.areaRadius = this.cloud.ag().n().b * 0.75;
        this.areaCloudSyncPos = this.areaCloudPos.copy();
        this.armorStandSyncPos = this.armorStandPos.copy();
        this.areaCloudLastPos = this.areaCloudPos.copy();
        this.armorStandLastPos = this.armorStandPos.copy();
        // Built after every setter call above, with the ids read from both entities at this point.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ah(), this.cloud.ah()});
        // SlotMapper turns the Bukkit slot into a name, and EnumItemSlot.a looks up the NMS slot
        // by that name.
        this.slot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
        // The DataWatcher's id-to-item map is private, so it is found by its field type and read
        // through reflection.
        Int2ObjectMap<DataWatcher.Item<?>> watchedA = (Int2ObjectMap<DataWatcher.Item<?>>) ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), this.armorStand.al());
        this.slotItem = watchedA.get(this.slot == EnumItemSlot.a ? EntityArmorStand.bG.a() : EntityArmorStand.bD.a());
        this.flagsItem = watchedA.get(0);
        this.slotWatchers = Lists.newArrayList(new DataWatcher.Item[]{this.slotItem});
        this.flagWatchers = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
    }

    @Override
    public Vector getPosition() {
        // Reads the entity's cc fields on each call, not armorStandPos, so moves recorded only in
        // Coordinates do not show here.
        return new Vector(this.armorStand.cc.b(), this.armorStand.cc.c(), this.armorStand.cc.d());
    }

    @Override
    public void setPose(float x, float y, float z) {
        // The stored Vector3f's b(), c() and d() are compared in turn with x, y and z.
        Vector3f pos = (Vector3f) this.slotItem.b();
        // Values within the sameAngle tolerance mark nothing dirty, which avoids resending an
        // unchanged pose.
        if (!this.sameAngle(pos.b(), x) || !this.sameAngle(pos.c(), y) || !this.sameAngle(pos.d(), z)) {
            // Setting all three dirty flags lets sendEquipment, sendLook and sendTeleport each
            // pick up the change on their next run.
            this.slotItem.a(new Vector3f(x, y, z));
            this.equipmentDirty = true;
            this.metadataDirty = true;
            this.bundleDirty = true;
        }
    }

    @Override
    public boolean setYaw(float yaw) {
        // The base class decides whether the yaw counts as changed; the entity's aW is updated
        // only when it does, and buildSpawnBundle later uses aW as the spawn yaw.
        if (!super.setYaw(yaw)) {
            return false;
        } else {
            this.armorStand.aW = yaw;
            this.armorStand.r(yaw);
            return true;
        }
    }

    /**
     * The position comes from the Coordinates argument, not from the entity, so a spawn uses the
     * tracked position; yaw is passed separately (aW for the armor stand, 0 for the cloud).
     */
    private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates pos, double yaw) {
        return new PacketPlayOutSpawnEntity(entity.ah(), entity.cv(), pos.x, pos.y, pos.z, entity.dD(), entity.dB(), entity.ag(), 0, entity.do__2(), yaw);
    }

    private ClientboundBundlePacket buildSpawnBundle() {
        if (this.slot == EnumItemSlot.a) {
            // Copies the current pose into the entity before its metadata is read below, so a new
            // spawn carries the latest setPose value; the slot test matches the one in the
            // constructor.
            this.armorStand.d((Vector3f) this.slotItem.b());
        } else {
            this.armorStand.a((Vector3f) this.slotItem.b());
        }

        PacketPlayOutSpawnEntity armorStandSpawn = createSpawnPacket(this.armorStand, this.armorStandPos, this.armorStand.aW);
        PacketPlayOutEntityMetadata armorStandMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
        PacketPlayOutSpawnEntity cloudSpawn = createSpawnPacket(this.cloud, this.areaCloudPos, 0.0);
        PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.cloud.ah(), this.cloud.al().c());
        // the armor stand rides the invisible cloud
        this.cloud.r = ImmutableList.of(this.armorStand);
        // The mount packet reads the cloud's passenger list r, which is why r is assigned first.
        PacketPlayOutMount rideouts = new PacketPlayOutMount(this.cloud);
        // The mount packet comes last, after both entities and their metadata in the same bundle.
        return new ClientboundBundlePacket(List.of(armorStandSpawn, armorStandMetadata, cloudSpawn, cloudMetadata, rideouts));
    }

    @Override
    public void spawnAll(List viewers) {
        // One bundle is built per call and shared by every active viewer; sendPacketTo splits it
        // for clients without bundle support.
        ClientboundBundlePacket packet = this.buildSpawnBundle();

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacketTo(viewer, packet);
            }
        }
    }

    @Override
    public void sendState(Viewer viewer) {
        // The bundle is rebuilt on each call, so a single viewer also gets the current pose.
        this.sendPacketTo(viewer, this.buildSpawnBundle());
    }

    @Override
    public void spawn(Viewer viewer) {
        this.sendPacket(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendModelData(List viewers, int modelData) {
        // The packet comes from equipmentCache keyed by modelData, so one object is reused across
        // calls and viewers.
        PacketPlayOutEntityEquipment packet = this.getVisibleEquipment(modelData);

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacket(viewer.player, packet);
            }
        }

    }

    @Override
    public void sendModelDataTo(Viewer viewer, int modelData) {
        // The packet is fetched, and cached if new, even when the viewer turns out to be inactive.
        PacketPlayOutEntityEquipment packet = this.getVisibleEquipment(modelData);
        if (viewer.isActive()) {
            this.sendPacket(viewer.player, packet);
        }
    }

    @Override
    public void hideModel(List viewers, int modelData) {
        // Uses the hidden cache, whose items differ from visible ones only when the skin item is
        // not used.
        PacketPlayOutEntityEquipment packet = this.getHiddenEquipment(modelData);

        for(int index = 0; index < viewers.size(); ++index) {
            Viewer viewer = (Viewer)viewers.get(index);
            if (viewer.isActive()) {
                this.sendPacket(viewer.player, packet);
            }
        }

    }

    @Override
    public void setItem(Player owner, List viewers, ItemStack item) {
        // A copy is edited, so tag removals below do not touch the caller's Bukkit stack.
        net.minecraft.world.item.ItemStack implCopy = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tag = implCopy.v();
        if (tag != null) {
            // Lore and Name are taken from the display compound, and several plugin tags from the
            // root, before the item is shown.
            NBTTagCompound display = tag.p("display");
            display.r("Lore");
            display.r("Name");
            tag.r("AttributeModifiers");
            tag.r("PublicBukkitValues");
            tag.r("itemsadder");
            // When the item matches Items.tt and its SkullOwner Id equals the owner's UUID, the
            // method returns with nothing sent to any viewer.
            if (owner != null && implCopy.a(Items.tt)) {
                NBTTagCompound skullNbt = implCopy.b("SkullOwner");
                if (skullNbt != null && skullNbt.b("Id") && owner.getUniqueId().equals(skullNbt.a("Id"))) {
                    return;
                }
            }
        }

        // Unlike model data packets, this packet is not cached and is rebuilt on every call.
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
        // A model data of -1 gives an air stack, which empties the slot.
        if (modelData == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        } else {
            net.minecraft.world.item.ItemStack nmsItem;
            // The skin item replaces the Items.rv stack entirely, so potion color and enchantment
            // are not applied to it.
            if (this.skinEnabled && this.playerSkin != null) {
                nmsItem = CraftItemStack.asNMSCopy(createSkinItem(this.playerSkin));
            }else {
                nmsItem = new net.minecraft.world.item.ItemStack(Items.rv, 1);
                nmsItem.w().a("CustomModelData", modelData);
                if (hidden) {
                    // Hidden items get a fixed color in place of this.potionColor.
                    nmsItem.w().a("CustomPotionColor", 16744062);
                } else {
                    nmsItem.w().a("CustomPotionColor", this.potionColor);
                }

                if (this.enchanted) {
                    nmsItem.a(Enchantments.n, 1);
                }
            }
            // Written again so the skin item also carries the model data; for the Items.rv stack
            // this repeats the value set above. Example: modelData 5, skin off, visible gives
            // CustomModelData 5 with CustomPotionColor equal to potionColor.
            nmsItem.w().a("CustomModelData", modelData);
            return nmsItem;
        }
    }

    private PacketPlayOutEntityEquipment getHiddenEquipment(int modelData) {
        // Cached per modelData only, so a cached packet keeps the item built on the first request
        // even if potionColor, enchanted or the skin change later.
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
        // Same caching as getHiddenEquipment, but in equipmentCache with the visible color.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(modelData);
        if (packet == null) {
            net.minecraft.world.item.ItemStack nmsItem = this.buildItemStack(modelData, false);
            List equipment = new ArrayList();
            equipment.add(new Pair(this.slot, nmsItem));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), equipment);
            this.equipmentCache.put(modelData, packet);
        }

        return packet;
    }

    @Override
    public void sendEquipment(List viewers) {
        // Slot metadata goes out when forced, or when there is a viewer and the pose changed.
        // equipmentDirty is cleared only after a send, so a change made while nobody is watching stays
        // pending.
        if (this.forced || (viewers.size() != 0 && this.equipmentDirty)) {
            // Only the pose entry goes out here; the flags byte has its own path through
            // updateFlags.
            this.sendMetadata(viewers, this.slotWatchers);
            this.equipmentDirty = false;
        }

    }

    @Override
    public void sendLook(boolean isPlayerMovement, LivingEntity player, List viewers) {
        // With any viewer present the test passes, so forced and bundleDirty matter only when the
        // list is empty; in that case the flags below are still cleared.
        if (this.forced || viewers.size() != 0 || this.bundleDirty) {
            if (isPlayerMovement) {
                this.updateTeleport(player, viewers);
            } else {
                boolean fakeMovementPacketSent = false;
                // The yaw is turned into a byte angle once per call and shared by all viewers.
                byte yawByte = toAngle(this.location.getYaw());
                // Cleared so sendTeleport builds a fresh bundle from this pass's moved and dirty
                // flags.
                this.cachedBundle = null;

                for(int i = 0; i < viewers.size(); ++i) {
                    Viewer viewer = (Viewer)viewers.get(i);
                    if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                        // On the ProtocolLib route only the first active viewer that accepts
                        // movement gets the teleports in a pass; later viewers get none, because
                        // fakeMovementPacketSent is then true.
                        if (!PluginConfig.fastPacketsCreation) {
                            if (!fakeMovementPacketSent) {
                                if (this.cloudTeleportPacket == null) {
                                    // The container and its entity id are created once and kept;
                                    // only the coordinates are rewritten on each send.
                                    this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                                    this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                                }

                                this.cloudTeleportPacket.getModifier().write(1, this.areaCloudPos.x);
                                this.cloudTeleportPacket.getModifier().write(2, this.areaCloudPos.y);
                                this.cloudTeleportPacket.getModifier().write(3, this.areaCloudPos.z);
                                this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                                this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                                this.cloudTeleportPacket.getModifier().write(6, false);
                                VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.cloudTeleportPacket.getHandle());
                                // The second teleport is sent only when armorStandSyncNeeded is set.
                                if (this.armorStandSyncNeeded) {
                                    if (this.armorTeleportPacket == null) {
                                        this.armorTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                                        this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                                    }

                                    this.armorTeleportPacket.getModifier().write(1, this.armorStandPos.x);
                                    this.armorTeleportPacket.getModifier().write(2, this.armorStandPos.y);
                                    this.armorTeleportPacket.getModifier().write(3, this.armorStandPos.z);
                                    this.armorTeleportPacket.getModifier().write(4, yawByte);
                                    this.armorTeleportPacket.getModifier().write(5, (byte)0);
                                    this.armorTeleportPacket.getModifier().write(6, false);
                                    VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.armorTeleportPacket.getHandle());
                                }

                                fakeMovementPacketSent = true;
                            }
                        } else {
                            // The fast route sends the current positions, whereas updateTeleport
                            // sends the sync positions.
                            this.sendTeleport(viewer, yawByte, this.areaCloudPos, this.armorStandPos);
                        }
                    }
                }

                // The flags are reset after the loop whether or not any viewer received a packet.
                this.lastYaw = yawByte;
                this.areaCloudSyncNeeded = false;
                this.armorStandSyncNeeded = false;
                this.areaCloudMoved = false;
                this.armorStandMoved = false;
                this.metadataDirty = false;
                this.bundleDirty = false;
            }
        }
    }

    public void updateTeleport(LivingEntity player, List viewers) {
        // refresh() runs before any position is read or sent.
        this.refresh();
        boolean fakeMovementPacketSent = false;
        byte yawByte = toAngle(this.location.getYaw());
        this.cachedBundle = null;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                // Marks the viewer whose player is the one that moved; only that viewer gets the
                // sync positions.
                boolean isCrouching = viewer.player == player;
                if (!PluginConfig.fastPacketsCreation) {
                    if (this.cloudTeleportPacket == null) {
                        this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                        this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                    }

                    // The second container is created only while armorStandSyncNeeded is set, and then
                    // kept for later calls.
                    if (this.armorStandSyncNeeded && this.armorTeleportPacket == null) {
                        this.armorTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                        this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                    }

                    // The containers are shared across viewers, so each one carries whatever was
                    // last written. Example: viewers A, P, B with player P: A gets the last
                    // positions, P gets the sync positions, and B, skipped by
                    // fakeMovementPacketSent, is sent P's sync positions.
                    if (isCrouching) {
                        this.writeTeleportData(this.areaCloudSyncPos, this.armorStandSyncPos);
                    } else if (!fakeMovementPacketSent) {
                        this.writeTeleportData(this.areaCloudLastPos, this.armorStandLastPos);
                        fakeMovementPacketSent = true;
                    }

                    this.sendContainer(viewer.player, this.cloudTeleportPacket);
                    if (this.armorStandSyncNeeded) {
                        this.sendContainer(viewer.player, this.armorTeleportPacket);
                    }
                } else {
                    // On the fast route every viewer gets the sync positions, whether it is the
                    // moving player or not.
                    this.sendTeleport(viewer, yawByte, this.areaCloudSyncPos, this.armorStandSyncPos);
                }
            }
        }

        // Only areaCloudSyncNeeded is cleared here. armorStandSyncNeeded and the bundle flags stay set until
        // the non-movement path in updateForViewers resets them.
        this.areaCloudSyncNeeded = false;
    }

    /**
     * The first argument gives the cloud position and the second the armor stand position.
     */
    private void writeTeleportData(Coordinates array, Coordinates pac) {
        // the armor stand position is only rewritten every 100 ticks
        boolean writeArmorPos = Config.tickCount % 100 == 0;
        // The cloud coordinates are written on every call; only the armor stand write is gated.
        // Example: a tickCount of 200 writes both, 201 writes only the cloud.
        this.cloudTeleportPacket.getModifier().write(1, array.x);
        this.cloudTeleportPacket.getModifier().write(2, array.y);
        this.cloudTeleportPacket.getModifier().write(3, array.z);
        if (writeArmorPos) {
            this.armorTeleportPacket.getModifier().write(1, pac.x);
            this.armorTeleportPacket.getModifier().write(2, pac.y);
            this.armorTeleportPacket.getModifier().write(3, pac.z);
            this.armorTeleportPacket.getModifier().write(4, toAngle(this.location.getYaw()));
        }

    }

    /**
     * Field order is an optional leading packet id, the entity id, three doubles, then yaw byte,
     * pitch byte and the boolean; the 30-byte start size is an initial capacity the buffer can
     * grow past.
     */
    PacketDataSerializer buildTeleportSerializer(boolean writeId, int id, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        // True when the bytes are sent raw through sendSerialized; false when they feed the
        // PacketPlayOutEntityTeleport constructor, which gets only the body.
        if (writeId) {
            serializer.k(PacketIds.scoreboardPacketIdBase);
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
        // The leading id is always written, since these bytes go out through sendSerialized.
        serializer.k(PacketIds.scoreboardPacketIdAlt);
        serializer.c(id);
        this.writeMetadata(watchers, serializer);
        return serializer;
    }

    @Override
    protected void sendTeleport(Viewer viewer, byte bodyYaw, Coordinates okArray, Coordinates pac) {
        // The bundle route needs bundling on in config, a bundle-capable viewer and a pending
        // bundleDirty flag.
        if (PluginConfig.bundlePackets && viewer.supportsBundles && this.bundleDirty) {
            if (this.cachedBundle != null) {
                this.sendPacketTo(viewer, this.cachedBundle);
            } else {
                // Packets are added in the order cloud teleport, armor stand teleport, metadata,
                // each only when its flag is set. Example: only areaCloudMoved true gives a bundle
                // of one teleport.
                List packets = dev.lone.LoneLibs.ListUtil.allocListByTrueBools(new boolean[]{this.areaCloudMoved, this.armorStandMoved, this.metadataDirty});
                if (this.areaCloudMoved) {
                    PacketDataSerializer serializer = this.buildTeleportSerializer(false, this.areaCloudId, okArray.x, okArray.y, okArray.z, (byte)0, (byte)0, false);
                    packets.add(new PacketPlayOutEntityTeleport(serializer));
                }

                if (this.armorStandMoved) {
                    PacketDataSerializer serializer = this.buildTeleportSerializer(false, this.armorStandId, pac.x, pac.y, pac.z, bodyYaw, (byte)0, false);
                    packets.add(new PacketPlayOutEntityTeleport(serializer));
                }

                if (this.metadataDirty) {
                    packets.add(new PacketPlayOutEntityMetadata(this.armorStandId, this.buildWatchedValues(this.slotWatchers)));
                }

                this.cachedBundle = new ClientboundBundlePacket(packets);
                this.sendPacketTo(viewer, this.cachedBundle);
            }
        } else if (!PluginConfig.bundlePackets || viewer.supportsBundles) {
            PacketDataSerializer serializer;
            // This route is gated by the SyncNeeded flags, while the bundle route is gated by the
            // Moved flags.
            if (this.armorStandSyncNeeded) {
                serializer = this.buildTeleportSerializer(true, this.armorStandId, pac.x, pac.y, pac.z, bodyYaw, (byte)0, false);
                this.sendSerialized(viewer.player, serializer);
            }

            if (this.areaCloudSyncNeeded) {
                serializer = this.buildTeleportSerializer(true, this.areaCloudId, okArray.x, okArray.y, okArray.z, (byte)0, (byte)0, false);
                this.sendSerialized(viewer.player, serializer);
            }
        }

    }

    @Override
    public void updateFlags(List viewers) {
        // With no viewers the flags byte is left as it is, so a change to flagsEnabled waits until
        // someone is watching.
        if (viewers.size() != 0) {
            // toggles bit 0 of the entity flags byte
            if (this.flagsEnabled) {
                // OR with 1 sets bit 0 and AND with -2 clears it. Example: 0x20 becomes 0x21 when
                // enabled, and 0x21 becomes 0x20 when disabled.
                this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() | 1));
            } else {
                this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() & -2));
            }

            this.sendMetadata(viewers, this.flagWatchers);
        }
    }

    private void sendMetadata(List viewers, List items) {
        // Makes sure the shared container's values are written once per call, for the first
        // eligible viewer, and then resent as they are.
        boolean modified = false;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
                if (!PluginConfig.fastPacketsCreation) {
                    if (this.metadataPacket == null) {
                        this.metadataPacket = new PacketContainer(Server.ENTITY_METADATA);
                        this.metadataPacket.getModifier().write(0, this.armorStandId);
                    }

                    if (!modified) {
                        this.metadataPacket.getModifier().write(1, this.buildWatchedValues(items));
                        modified = true;
                    }

                    this.sendContainer(viewer.player, this.metadataPacket);
                } else if (!PluginConfig.bundlePackets || !viewer.supportsBundles) {
                    PacketDataSerializer serializer = this.buildMetadataSerializer(this.armorStandId, items);
                    this.sendSerialized(viewer.player, serializer);
                }
            }
        }

    }

    @Override
    public void sendAttributes(Player player) {
        // Sets the base value of the GenericAttributes.a attribute to 1.0 before the entity's
        // attribute snapshot is taken for the packet.
        this.armorStand.a(GenericAttributes.a).a(1.0);
        this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eQ().b()));
    }

    public void sendPacketTo(Viewer viewer, Packet packet) {
        // clients without bundle support get the bundled packets one by one
        if (!viewer.supportsBundles && packet instanceof ClientboundBundlePacket) {
            // The bundle's a() gives the sub-packets in the order they were added, so the client
            // still sees spawn before mount.
            Iterator subPackets = ((ClientboundBundlePacket)packet).a().iterator();

            while(subPackets.hasNext()) {
                Packet subPacket = (Packet)subPackets.next();
                VisibilityManager.getBackend().sendPacketRaw(viewer.player, subPacket);
            }
        } else {
            VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
        }

    }

    @Deprecated
    public void sendPacket(Player player, Packet packet) {
        VisibilityManager.getBackend().sendPacketRaw(player, packet);
    }

    public void sendSerialized(Player player, PacketDataSerializer serializer) {
        // The serializer's bytes already start with the packet id written by
        // buildTeleportSerializer or buildMetadataSerializer.
        VisibilityManager.setPlayerData(player, serializer);
    }

    /**
     * Each entry is written as a DataWatcher.b of id, serializer and current value, followed by
     * 255 as the end marker; an empty list writes only 255.
     */
    public void writeMetadata(List items, PacketDataSerializer serializer) {
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            DataWatcher.Item<?> item = (DataWatcher.Item)iterator.next();
            (new DataWatcher.b(item.a().a(), item.a().b(), item.b())).a(serializer);
        }

        serializer.k(255);
    }

    public List buildWatchedValues(List items) {
        List result = null;

        DataWatcher.Item item;
        // The add runs in the for-update clause, after the body has created the list, so it is
        // never called on null.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); result.add(new DataWatcher.b(item.a().a(), item.a().b(), item.b()))) {
            item = (DataWatcher.Item)iterator.next();
            if (result == null) {
                result = new ArrayList();
            }
        }

        // Covers an empty input, which returns an empty list instead of null.
        if (result == null) {
            result = new ArrayList();
        }

        return result;
    }

    private void logPacket(Packet packet) {
        // A bundle is counted once under its own class and once more for each sub-packet; a
        // five-packet spawn bundle adds six counts.
        DebugLog.countPacket(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket) {
            ClientboundBundlePacket bundlePacket = (ClientboundBundlePacket)packet;
            Iterator it = bundlePacket.a().iterator();

            while(it.hasNext()) {
                Packet subPacket = (Packet)it.next();
                DebugLog.countPacket(subPacket.getClass().getName());
            }
        }

    }

    private void logSerializer(PacketDataSerializer serializer) {
        // The serializer is not read; the count is keyed by the name returned by
        // ArrowUtil.callerName(3, 5).
        DebugLog.countPacket(ArrowUtil.callerName(3, 5));
    }

    @Override
    public void benchmark() {
        long debugTime = System.currentTimeMillis();

        int i;
        // Times 90000 teleport packets built from serializers, then 90000 ProtocolLib containers,
        // and prints each time in milliseconds right after the label, as in "raw to obj42".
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
            // This overwrites the shared armorTeleportPacket field that updateForViewers and
            // updateTeleport reuse.
            this.armorTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
            this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
            this.armorTeleportPacket.getModifier().write(1, this.armorStandPos.x);
            this.armorTeleportPacket.getModifier().write(2, this.armorStandPos.y);
            this.armorTeleportPacket.getModifier().write(3, this.armorStandPos.z);
            this.armorTeleportPacket.getModifier().write(4, (byte)2);
            this.armorTeleportPacket.getModifier().write(5, (byte)0);
            this.armorTeleportPacket.getModifier().write(6, false);
        }

        System.out.println("plib to obj" + (System.currentTimeMillis() - debugTime));
    }

    @Override
    @Deprecated
    public void sendRawPacket(Player player, Object packet) {
        // The argument is cast to Packet, so any other object throws ClassCastException.
        this.sendPacket(player, (Packet)packet);
    }
}
