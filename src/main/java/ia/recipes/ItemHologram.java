/*
 * Shows an item to chosen players through packets alone, by equipping it on an armor stand that
 * rides a hidden area effect cloud, and keeps the pair's pose, flags, equipment and position in
 * step on their clients. The constructor builds both entities and takes their ids, positions and
 * DataWatcher items, which every later send reads. createSpawnPackets must reach a viewer before
 * equipment, metadata or teleports aimed at those ids mean anything. Moved and dirty flags, three
 * pairs of Coordinates and cached packets are shared across the send methods.
 * PluginConfig.fastPacketsCreation picks between reusable ProtocolLib containers and hand-built
 * buffers passed to VisibilityManager.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType.Play;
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
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * The annotation ties this class to DisplayEntity and Version.v1_19_R2, matching the versioned
 * CraftBukkit imports used below.
 */
@NmsImplementation(
        type = DisplayEntity.class,
        version = Version.v1_19_R2
)
public class ItemHologram extends DisplayEntity {
    /**
     * Never added to a world; it supplies an entity id, a DataWatcher and spawn and metadata
     * packets for clients.
     */
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once for both entity ids and resent as is by spawn(viewer).
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Holds only the pose item, so sendEquipment resends just that entry rather than the whole
     * watcher.
     */
    private final List armorStandMetaItems;
    /**
     * Holds the index 0 item of the armor stand's watcher; sendMetadata sends it under the stand's
     * id.
     */
    private final List cloudMetaItems;
    private final DataWatcher.Item armorStandPoseItem;
    private final DataWatcher.Item flagsItem;
    /**
     * Fixed at construction; it picks both the pose item and the slot in every equipment packet.
     */
    private final EnumItemSlot equipSlot;

    /**
     * small goes to the superclass, and noBasePlate is passed straight to t().
     */
    public ItemHologram(Location location, EquipmentSlot slot, boolean small, boolean noBasePlate) {
        super(location, small);

        // The NMS entity constructors need the server world, taken from the CraftWorld handle.
        WorldServer world = ((CraftWorld)location.getWorld()).getHandle();

        this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
        // The position is read back from the entity via dd() rather than from location, so later
        // teleports start from the entity's own coordinates.
        this.armorStandPos = new Coordinates(this.armorStand.dd().c, this.armorStand.dd().d, this.armorStand.dd().e);
        this.armorStandId = this.armorStand.ah();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.t(noBasePlate);
        this.armorStand.p(0.0F);
        this.armorStand.q(0.0F);

        this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
        this.areaCloudId = this.areaCloud.ah();
        this.areaCloudPos = new Coordinates(this.areaCloud.dd().c, this.areaCloud.dd().d, this.areaCloud.dd().e);
        // The cloud's lifetime and timing fields are pushed to extremes, and its radius and colour
        // are set to zero, so it never shows particles and only serves as a hidden mount.
        // areaRadius is 75% of one bounding-box dimension; a box size of 0.5 would give 0.375.
        this.areaCloud.S = Integer.MIN_VALUE;
        this.areaCloud.b(-1);
        this.areaCloud.d(Integer.MIN_VALUE);
        this.areaCloud.a(0.0F);
        this.areaCloud.a((new Color(0, 0, 0, 0)).getRGB());
        this.areaCloud.j(true);
        this.areaRadius = this.areaCloud.ag().n().b * 0.75;

        // Four snapshots via copy(): sendTeleport sends the sync pair to the creator and the last
        // pair to other viewers.
        this.areaCloudSyncPos = this.areaCloudPos.copy();
        this.armorStandSyncPos = this.armorStandPos.copy();
        this.areaCloudLastPos = this.areaCloudPos.copy();
        this.armorStandLastPos = this.armorStandPos.copy();

        int[] ids = new int[]{this.armorStand.ah(), this.areaCloud.ah()};
        this.destroyPacket = new PacketPlayOutEntityDestroy(ids);
        // SlotMapper turns the Bukkit slot into the name EnumItemSlot.a looks up.
        this.equipSlot = EnumItemSlot.a(SlotMapper.toNmsName(slot));
        // Reflection reads the stand watcher's first Int2ObjectMap field, which maps data ids to
        // watcher items, so items can be fetched and changed in place.
        Int2ObjectMap poseIndex = (Int2ObjectMap)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), this.armorStand.al());
        // EnumItemSlot.a uses the id from bK and every other slot uses bH; createSpawnPackets
        // branches the same way, so both must change together.
        this.armorStandPoseItem = (DataWatcher.Item)poseIndex.get(this.equipSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
        this.flagsItem = (DataWatcher.Item)poseIndex.get(0);
        this.armorStandMetaItems = Lists.newArrayList(new DataWatcher.Item[]{this.armorStandPoseItem});
        this.cloudMetaItems = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
    }

    @Override
    public Vector getPosition() {
        // Reads the armor stand entity's current coordinates, not the stored Coordinates fields.
        return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
    }

    @Override
    public void setPose(float x, float y, float z) {
        Vector3f current = (Vector3f)this.armorStandPoseItem.b();
        // The pose is marked dirty only when some axis differs beyond the sameAngle tolerance.
        // This keeps metadata from being resent for float noise.
        if (!sameAngle(current.b(), x) || !sameAngle(current.c(), y) || !sameAngle(current.d(), z)) {
            this.armorStandPoseItem.a(new Vector3f(x, y, z));
            this.equipmentDirty = true;
        }
    }

    @Override
    public boolean setYaw(float angle) {
        // When the superclass rejects the yaw, the stand is left unchanged and false is returned.
        if (!super.setYaw(angle)) {
            return false;
        } else {
            // aZ is later passed as the head yaw in the stand's spawn packet.
            this.armorStand.aZ = angle;
            this.armorStand.p(angle);
            return true;
        }
    }

    /**
     * The caller's Coordinates replace the entity's own position; the stand passes its aZ as head
     * yaw and the cloud passes 0.
     */
    private static PacketPlayOutSpawnEntity buildSpawnPacket(Entity entity, Coordinates coords, double headYaw) {
        return new PacketPlayOutSpawnEntity(entity.ah(), entity.cs(), coords.x, coords.y, coords.z, entity.dx(), entity.dv(), entity.ag(), 0, entity.di(), headYaw);
    }

    private List createSpawnPackets() {
        if (this.equipSlot == EnumItemSlot.a) {
            // The stored pose is copied onto the entity first, so the metadata snapshot on the
            // next lines carries the current pose.
            this.armorStand.d((Vector3f)this.armorStandPoseItem.b());
        } else {
            this.armorStand.a((Vector3f)this.armorStandPoseItem.b());
        }

        PacketPlayOutSpawnEntity stand = buildSpawnPacket(this.armorStand, this.armorStandPos, this.armorStand.aZ);
        PacketPlayOutEntityMetadata standMeta = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
        PacketPlayOutSpawnEntity cloud = buildSpawnPacket(this.areaCloud, this.areaCloudPos, 0.0D);
        PacketPlayOutEntityMetadata cloudMeta = new PacketPlayOutEntityMetadata(this.areaCloud.ah(), this.areaCloud.al().c());
        // the armor stand rides the area effect cloud
        ImmutableList viewers = ImmutableList.of(this.armorStand);
        this.areaCloud.au = viewers;
        PacketPlayOutMount mount = new PacketPlayOutMount(this.areaCloud);
        // The mount comes last, after both spawns, so it points at entities the client already
        // has.
        return List.<Packet<?>>of(stand, standMeta, cloud, cloudMeta, mount);
    }

    @Override
    public void spawnAll(List viewers) {
        // Packets are built once per call and shared by every active viewer.
        List packets = this.createSpawnPackets();

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive()) {
                this.sendPackets(viewer, packets);
            }
        }

    }

    @Override
    public void sendState(Viewer viewer) {
        // Unlike spawnAll, this sends to the viewer without checking isActive.
        List packets = this.createSpawnPackets();
        this.sendPackets(viewer, packets);
    }

    @Override
    public void spawn(Viewer viewer) {
        // Sends only the destroy packet for both ids, which removes the pair from that player's
        // client.
        this.sendPacketToPlayer(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendModelData(List viewers, int id) {
        // One cached packet per id is reused for every active viewer.
        PacketPlayOutEntityEquipment equipmentPacket = this.getEquipmentPacket(id);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive()) {
                this.sendPacketToPlayer(viewer.player, equipmentPacket);
            }
        }

    }

    @Override
    public void sendModelDataTo(Viewer viewer, int id) {
        PacketPlayOutEntityEquipment equipmentPacket = this.getEquipmentPacket(id);
        if (viewer.isActive()) {
            this.sendPacketToPlayer(viewer.player, equipmentPacket);
        }
    }

    @Override
    public void hideModel(List viewers, int id) {
        // The hidden variant comes from a separate cache whose item is built with
        // glassIfLowDistance set.
        PacketPlayOutEntityEquipment equipmentPacket = this.getSkinEquipment(id);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive()) {
                this.sendPacketToPlayer(viewer.player, equipmentPacket);
            }
        }

    }

    @Override
    public void setItem(Player editor, List viewers, ItemStack item) {
        // The NMS copy is edited, so the Bukkit stack passed in keeps its tags.
        net.minecraft.world.item.ItemStack stack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tag = stack.u();
        // With no tag the copy is sent unchanged; otherwise display Lore and Name and three
        // top-level keys are stripped before sending.
        if (tag != null) {
            NBTTagCompound display = tag.p("display");
            display.r("Lore");
            display.r("Name");
            tag.r("AttributeModifiers");
            tag.r("PublicBukkitValues");
            tag.r("itemsadder");
            // For an Items.sR stack whose SkullOwner Id equals the editor's UUID, nothing is sent
            // to anyone.
            if (editor != null && stack.a(Items.sR)) {
                NBTTagCompound skullOwner = stack.b("SkullOwner");
                if (skullOwner != null && skullOwner.b("Id") && editor.getUniqueId().equals(skullOwner.a("Id"))) {
                    return;
                }
            }
        }

        List items = new ArrayList();
        items.add(new Pair(this.equipSlot, stack));
        // Built for each call and not cached, unlike the model-data packets.
        PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(this.armorStand.ah(), items);

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive()) {
                this.sendPacketToPlayer(viewer.player, equipmentPacket);
            }
        }

    }

    private net.minecraft.world.item.ItemStack buildItem(int id, boolean glassIfLowDistance) {
        // id -1 yields an air stack, which empties the slot.
        if (id == -1) {
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
        } else {
            net.minecraft.world.item.ItemStack stack;
            // The skin item replaces the Items.qU stack only when skinEnabled is set and
            // playerSkin is non-null.
            if (this.skinEnabled && this.playerSkin != null) {
                stack = CraftItemStack.asNMSCopy(DisplayEntity.createSkinItem(this.playerSkin));
            } else {
                stack = new net.minecraft.world.item.ItemStack(Items.qU, 1);
                // Example: id 5 with glassIfLowDistance true gives an Items.qU stack with
                // CustomModelData 5 and CustomPotionColor 16744062; with false it takes
                // potionColor instead.
                stack.v().a("CustomModelData", id);
                if (glassIfLowDistance) {
                    stack.v().a("CustomPotionColor", 16744062);
                } else {
                    stack.v().a("CustomPotionColor", this.potionColor);
                }

                if (this.enchanted) {
                    stack.a(Enchantments.n, 1);
                }
            }

            // Written again outside the branch so the skin item also carries the model id.
            stack.v().a("CustomModelData", id);
            return stack;
        }
    }

    private PacketPlayOutEntityEquipment getSkinEquipment(int id) {
        // Entries are never replaced here, so a packet keeps the item state from its first build
        // for that id.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.hiddenEquipmentCache.get(id);
        if (packet == null) {
            net.minecraft.world.item.ItemStack stack = this.buildItem(id, true);
            List items = new ArrayList();
            items.add(new Pair(this.equipSlot, stack));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), items);
            this.hiddenEquipmentCache.put(id, packet);
        }

        return packet;
    }

    private PacketPlayOutEntityEquipment getEquipmentPacket(int id) {
        // Same scheme as getSkinEquipment, with a separate cache and glassIfLowDistance false.
        PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(id);
        if (packet == null) {
            net.minecraft.world.item.ItemStack stack = this.buildItem(id, false);
            List items = new ArrayList();
            items.add(new Pair(this.equipSlot, stack));
            packet = new PacketPlayOutEntityEquipment(this.armorStand.ah(), items);
            this.equipmentCache.put(id, packet);
        }

        return packet;
    }

    @Override
    public void sendEquipment(List viewers) {
        // When forced is false, pose metadata goes out only if someone is watching and the
        // pose changed. The dirty flag is cleared after the send, so with no viewers a change
        // stays pending until a later call.
        if (this.forced || viewers.size() != 0 && this.equipmentDirty) {
            this.sendMetadata(viewers, this.armorStandMetaItems);
            this.equipmentDirty = false;
        }
    }

    @Override
    public void sendLook(boolean swing, LivingEntity creator, List viewers) {
        // Passes when forced, when any viewer is present or when either entity moved, so an empty
        // list can still reach the branches below.
        if (this.forced || viewers.size() != 0 || this.areaCloudMoved || this.armorStandMoved) {
            if (swing) {
                // With swing set, sendTeleport sends the sync or last positions instead of the
                // current ones.
                this.sendTeleport(creator, viewers);
            } else {
                boolean first = false;
                // Only the stand's teleport carries this angle; the cloud's yaw and pitch are
                // written as 0.
                byte headRotation = toAngle(this.location.getYaw());

                for(int i = 0; i < viewers.size(); ++i) {
                    Viewer viewer = (Viewer)viewers.get(i);
                    if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                        // The container path reuses one ProtocolLib packet per entity and rewrites
                        // its fields with the current positions before sending.
                        if (!PluginConfig.fastPacketsCreation) {
                            if (!first) {
                                if (this.cloudTeleportPacket == null) {
                                    this.cloudTeleportPacket = new PacketContainer(Play.Server.ENTITY_TELEPORT);
                                    this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                                }

                                this.cloudTeleportPacket.getModifier().write(1, this.areaCloudPos.x);
                                this.cloudTeleportPacket.getModifier().write(2, this.areaCloudPos.y);
                                this.cloudTeleportPacket.getModifier().write(3, this.areaCloudPos.z);
                                this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                                this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                                this.cloudTeleportPacket.getModifier().write(6, false);
                                VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.cloudTeleportPacket.getHandle());
                                // The stand's container is created and sent only when
                                // armorStandMoved is set.
                                if (this.armorStandMoved) {
                                    if (this.armorTeleportPacket == null) {
                                        this.armorTeleportPacket = new PacketContainer(Play.Server.ENTITY_TELEPORT);
                                        this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                                    }

                                    this.armorTeleportPacket.getModifier().write(1, this.armorStandPos.x);
                                    this.armorTeleportPacket.getModifier().write(2, this.armorStandPos.y);
                                    this.armorTeleportPacket.getModifier().write(3, this.armorStandPos.z);
                                    this.armorTeleportPacket.getModifier().write(4, headRotation);
                                    this.armorTeleportPacket.getModifier().write(5, (byte)0);
                                    this.armorTeleportPacket.getModifier().write(6, false);
                                    VisibilityManager.getBackend().sendPacketRaw(viewer.player, this.armorTeleportPacket.getHandle());
                                }

                                first = true;
                            }
                        } else {
                            // The buffer path builds new packets for each viewer from the current
                            // positions.
                            this.sendTeleport(viewer, headRotation, this.areaCloudPos, this.armorStandPos);
                        }
                    }
                }

                // The moved flags are cleared only on the non-swing path. sendTeleport clears
                // areaCloudMoved but leaves armorStandMoved set.
                this.lastYaw = headRotation;
                this.areaCloudMoved = false;
                this.armorStandMoved = false;
            }
        }
    }

    public void sendTeleport(LivingEntity creator, List viewers) {
        // refresh() runs before any position is read, so the copies written below come from after
        // it.
        this.refresh();
        boolean first = false;
        byte headRotation = toAngle(this.location.getYaw());

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                // Compared by reference to the creator's Bukkit player.
                boolean isCreator = viewer.player == creator;
                if (!PluginConfig.fastPacketsCreation) {
                    if (this.cloudTeleportPacket == null) {
                        this.cloudTeleportPacket = new PacketContainer(Play.Server.ENTITY_TELEPORT);
                        this.cloudTeleportPacket.getModifier().write(0, this.areaCloudId);
                    }

                    // The stand container is created only once the stand has moved, so earlier
                    // calls leave it null.
                    if (this.armorStandMoved && this.armorTeleportPacket == null) {
                        this.armorTeleportPacket = new PacketContainer(Play.Server.ENTITY_TELEPORT);
                        this.armorTeleportPacket.getModifier().write(0, this.armorStandId);
                    }

                    // The creator gets the sync positions; the last positions are written once,
                    // for the first other viewer reached.
                    if (isCreator) {
                        this.writeTeleportDelta(this.areaCloudSyncPos, this.armorStandSyncPos);
                    } else if (!first) {
                        this.writeTeleportDelta(this.areaCloudLastPos, this.armorStandLastPos);
                        first = true;
                    }

                    this.sendContainer(viewer.player, this.cloudTeleportPacket);
                    if (this.armorStandMoved) {
                        this.sendContainer(viewer.player, this.armorTeleportPacket);
                    }
                } else {
                    // The buffer path sends the sync positions to every viewer, creator included.
                    this.sendTeleport(viewer, headRotation, this.areaCloudSyncPos, this.armorStandSyncPos);
                }
            }
        }

        this.areaCloudMoved = false;
    }

    private void writeTeleportDelta(Coordinates cloud, Coordinates stand) {
        // the armor stand position is only rewritten every 100 ticks
        boolean writeStand = Config.tickCount % 100 == 0;
        this.cloudTeleportPacket.getModifier().write(1, cloud.x);
        this.cloudTeleportPacket.getModifier().write(2, cloud.y);
        this.cloudTeleportPacket.getModifier().write(3, cloud.z);
        if (writeStand) {
            this.armorTeleportPacket.getModifier().write(1, stand.x);
            this.armorTeleportPacket.getModifier().write(2, stand.y);
            this.armorTeleportPacket.getModifier().write(3, stand.z);
            this.armorTeleportPacket.getModifier().write(4, toAngle(this.location.getYaw()));
        }

    }

    /**
     * Writes a teleport body by hand: one id byte from PacketIds.scoreboardPacketIdBase, the
     * entity id via d, three doubles, yaw, pitch and the onGround flag; 30 is only the starting
     * buffer capacity.
     */
    PacketDataSerializer buildTeleportBuffer(int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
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
    protected void sendTeleport(Viewer viewer, byte headRotation, Coordinates cloud, Coordinates stand) {
        // Each entity is sent only if its own moved flag is set, and neither flag is cleared here;
        // callers clear them.
        if (this.armorStandMoved) {
            // The stand carries the head rotation, and the cloud below always gets yaw and pitch
            // 0.
            PacketDataSerializer serializer = this.buildTeleportBuffer(this.armorStandId, stand.x, stand.y, stand.z, headRotation, (byte)0, false);
            this.sendBuffer(viewer.player, serializer);
        }

        if (this.areaCloudMoved) {
            PacketDataSerializer serializer = this.buildTeleportBuffer(this.areaCloudId, cloud.x, cloud.y, cloud.z, (byte)0, (byte)0, false);
            this.sendBuffer(viewer.player, serializer);
        }

    }

    @Override
    public void updateFlags(List viewers) {
        // Bit 0 of the flags byte is set or cleared from flagsEnabled. Masking with -2 (0xFE) clears
        // only that bit and keeps the others. With no viewers the stored byte is left untouched.
        if (viewers.size() != 0) {
            if (this.flagsEnabled) {
                // Example: stored byte 0x20 becomes 0x21 when enabled, and 0x21 goes back to 0x20
                // when disabled.
                this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
            } else {
                this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
            }

            this.sendMetadata(viewers, this.cloudMetaItems);
        }
    }

    private void sendMetadata(List viewers, List items) {
        // Lets the container path copy the values once per call and send the same container to
        // each viewer.
        boolean metadataBaked = false;

        for(int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
                if (PluginConfig.fastPacketsCreation) {
                    // The buffer path builds a new buffer for each viewer: id byte from
                    // PacketIds.scoreboardPacketIdAlt, the stand id, then the values and end
                    // marker.
                    PacketDataSerializer dtio = new PacketDataSerializer(Unpooled.buffer(30));
                    dtio.writeByte(PacketIds.scoreboardPacketIdAlt);
                    dtio.d(this.armorStandId);
                    writeDataWatcherItems(this.collectValues(items), dtio);
                    this.sendBuffer(viewer.player, dtio);
                } else {
                    if (this.metadataPacket == null) {
                        this.metadataPacket = new PacketContainer(Play.Server.ENTITY_METADATA);
                        // Both paths address the stand's id, whichever item list is passed.
                        this.metadataPacket.getModifier().write(0, this.armorStandId);
                    }

                    if (!metadataBaked) {
                        this.metadataPacket.getModifier().write(1, this.collectValues(items));
                        metadataBaked = true;
                    }

                    this.sendContainer(viewer.player, this.metadataPacket);
                }
            }
        }

    }

    @Override
    public void sendAttributes(Player player) {
        // Calls a(1.0D) on the stand's GenericAttributes.a instance, then sends the stand's
        // attribute snapshot to this player only.
        this.armorStand.a(GenericAttributes.a).a(1.0D);
        this.sendPacketToPlayer(player, new PacketPlayOutUpdateAttributes(this.armorStandId, this.armorStand.eD().b()));
    }

    public void sendPackets(Viewer viewer, List packets) {
        // Packets go out in list order, which keeps the mount after both spawns.
        for (Packet<?> packet : (List<Packet<?>>) packets) {
            VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
        }
    }

    public void sendPacket(Viewer viewer, Packet packet) {
        VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
    }

    public void sendPacketToPlayer(Player player, Packet packet) {
        VisibilityManager.getBackend().sendPacketRaw(player, packet);
    }

    /**
     * The buffer is handed to VisibilityManager.setPlayerData rather than sent through the
     * backend's sendPacketRaw.
     */
    public void sendBuffer(Player player, PacketDataSerializer serializer) {
        VisibilityManager.setPlayerData(player, serializer);
    }

    public static void writeDataWatcherItems(List values, PacketDataSerializer dtio) {
        // Each value serialises itself into the buffer in list order.
        for (DataWatcher.b value : (List<DataWatcher.b>) values) {
            value.a(dtio);
        }

        // end-of-metadata marker
        dtio.writeByte(255);
    }

    /**
     * Returns a list with one item.e() value for each item, in order; an empty input gives an
     * empty list, never null.
     */
    public List collectValues(List items) {
        List values = null;

        for (DataWatcher.Item item : (List<DataWatcher.Item>) items) {
            if (values == null) {
                values = new ArrayList();
            }

            values.add(item.e());
        }

        if (values == null) {
            values = new ArrayList();
        }

        return values;
    }

    private void logPacket(Packet packet) {
        // Counts packets by class name in DebugLog.
        DebugLog.countPacket(packet.getClass().getName());
    }

    private void logBuffer(PacketDataSerializer packet) {
        // Counts by the caller name from ArrowUtil.callerName rather than by packet type, since a
        // raw buffer has no class to tell packets apart.
        DebugLog.countPacket(ArrowUtil.callerName(3, 5));
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        // A non-Packet argument fails the cast with ClassCastException before anything is sent.
        this.sendPacketToPlayer(player, (Packet)packet);
    }
}
