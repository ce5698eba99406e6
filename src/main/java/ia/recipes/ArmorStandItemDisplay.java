/*
 * Shows an item to players through packets alone, using an armor stand mounted on an area effect
 * cloud that the constructor builds at the given location. Spawn packets create both entities on
 * the client and seat the stand on the cloud. Pose and flag changes are written into the stand's
 * own data watcher entries, which are then sent as metadata. Item models go out as equipment
 * packets, cached per modelId. Movement goes out as teleport packets, either through reused
 * ProtocolLib containers or through hand-written buffers, depending on
 * PluginConfig.fastPacketsCreation; the moved and dirty flags from DisplayEntity decide what each
 * call sends.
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
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@NmsImplementation(type = DisplayEntity.class, version = Version.v1_18_R2)
public class ArmorStandItemDisplay extends DisplayEntity {
	private final EntityArmorStand armorStand_;
	private final EntityAreaEffectCloud predefinedAreaEffectCloud_;
	private final PacketPlayOutEntityDestroy destroyPacket_;
	/**
	 * Holds only headItem_, the live data watcher entry, so a pose written by setPose is what
	 * sendMetadata sends next without rebuilding the list.
	 */
	private final List<DataWatcher.Item<?>> headMetadata_;
	/**
	 * Holds only flagsItem_, so the bits changed in updateFlags reach the packet through this same
	 * list.
	 */
	private final List<DataWatcher.Item<?>> flagsMetadata_;
	private final DataWatcher.Item<Vector3f> headItem_;
	private final DataWatcher.Item<Byte> flagsItem_;
	private final EnumItemSlot slot_;

	public ArmorStandItemDisplay(Location position, EquipmentSlot equipmentSlot, boolean visible, boolean animation) {
		super(position, visible);

		// The location's world must be a CraftWorld, because its server handle is needed to
		// construct both entities.
		WorldServer worldServer = ((CraftWorld) position.getWorld()).getHandle();
		armorStand_ = new EntityArmorStand(worldServer, position.getX(), position.getY(), position.getZ());
		// The stored position is read back from the created entity rather than from the Location,
		// so later teleports start from the entity's own coordinates.
		armorStandPos = new Coordinates(armorStand_.cV().b, armorStand_.cV().c, armorStand_.cV().d);
		armorStandId = armorStand_.ae();
		armorStand_.e(true);
		armorStand_.n(false);
		armorStand_.j(true);
		armorStand_.s(true);
		armorStand_.t(animation);
		armorStand_.o(0.0F);
		armorStand_.p(0.0F);

		predefinedAreaEffectCloud_ = new EntityAreaEffectCloud(worldServer, position.getX(), position.getY(), position.getZ());
		areaCloudId = predefinedAreaEffectCloud_.ae();
		areaCloudPos = new Coordinates(predefinedAreaEffectCloud_.cV().b, predefinedAreaEffectCloud_.cV().c, predefinedAreaEffectCloud_.cV().d);
		predefinedAreaEffectCloud_.S = Integer.MIN_VALUE;
		predefinedAreaEffectCloud_.b(-1);
		predefinedAreaEffectCloud_.d(Integer.MIN_VALUE);
		predefinedAreaEffectCloud_.a(0.0F);
		predefinedAreaEffectCloud_.a(new Color(0, 0, 0, 0).getRGB());
		predefinedAreaEffectCloud_.j(true);
		areaRadius = predefinedAreaEffectCloud_.ad().m().b * 0.75;
		// The sync and last positions start equal to the spawn positions; sendTeleportTo sends the
		// sync pair to the moving player and the last pair to other viewers.
		areaCloudSyncPos = areaCloudPos.copy();
		armorStandSyncPos = armorStandPos.copy();

		areaCloudLastPos = areaCloudPos.copy();
		armorStandLastPos = armorStandPos.copy();
		// Built once with both entity ids and reused every time spawn is called.
		destroyPacket_ = new PacketPlayOutEntityDestroy(new int[] {armorStand_.ae(), predefinedAreaEffectCloud_.ae()});
		slot_ = EnumItemSlot.a(SlotMapper.toNmsName(equipmentSlot));

		// Read the armor stand's data watcher entries directly to reuse them in metadata packets
		Int2ObjectMap<DataWatcher.Item<?>> items = (Int2ObjectMap<DataWatcher.Item<?>>)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), armorStand_.ai());
		// Picks the pose entry that matches the slot; createSpawnPackets branches on the same slot
		// test when it copies the pose back into the stand.
		headItem_ = (DataWatcher.Item<Vector3f>)items.get(slot_ == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
		// Entry 0 is the entity's base flags byte, which updateFlags edits bit by bit.
		flagsItem_ = (DataWatcher.Item<Byte>)items.get(0);
		headMetadata_ = Lists.newArrayList(headItem_);
		flagsMetadata_ = Lists.newArrayList(flagsItem_);
	}

	@Override
	public Vector getPosition() {
		return new Vector(armorStand_.cg.b(), armorStand_.cg.c(), armorStand_.cg.d());
	}

	@Override
	public void setPose(float x, float y, float z) {
		// An unchanged pose leaves equipmentDirty alone, so no metadata is sent for it.
		Vector3f currentPos = (Vector3f)headItem_.b();
		if (sameAngle(currentPos.b(), x) && sameAngle(currentPos.c(), y) && sameAngle(currentPos.d(), z)) {
			return;
		}

		// The value is set on the shared entry itself, so headMetadata_ carries it at the next
		// sendEquipment.
		headItem_.a(new Vector3f(x, y, z));
		equipmentDirty = true;
	}

	@Override
	public boolean setYaw(float yaw) {
		if (!super.setYaw(yaw)) {
			return false;
		}

		// Runs only when the superclass accepts the yaw; the stored value is also what
		// createSpawnPackets passes for the stand.
		armorStand_.aZ = yaw;
		armorStand_.o(yaw);
		return true;
	}

	private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates coordinates, double offsetY) {
		// The packet uses the given coordinates rather than the entity's current position, so
		// spawns match the positions this class tracks.
		return new PacketPlayOutSpawnEntity(entity.ae(), entity.cm(), coordinates.x, coordinates.y, coordinates.z, entity.do__2(), entity.dn(), entity.ad(), 0, entity.da());
	}

	private List<Packet<?>> createSpawnPackets() {
		// The pose held in headItem_ is copied into the stand first, so the full metadata packet
		// built below carries the latest pose.
		if (slot_ == EnumItemSlot.a) {
			armorStand_.d((Vector3f)headItem_.b());
		} else {
			armorStand_.a((Vector3f)headItem_.b());
		}

		PacketPlayOutSpawnEntity armorStandSpawnPacket = createSpawnPacket(armorStand_, armorStandPos, armorStand_.aZ);
		PacketPlayOutEntityMetadata armorStandMetadataPacket = new PacketPlayOutEntityMetadata(armorStand_.ae(), armorStand_.ai(), true);
		PacketPlayOutSpawnEntity predefinedAreaEffectCloudSpawnPacket = createSpawnPacket(predefinedAreaEffectCloud_, areaCloudPos, 0.0);
		PacketPlayOutEntityMetadata predefinedAreaEffectCloudMetadataPacket = new PacketPlayOutEntityMetadata(predefinedAreaEffectCloud_.ae(), predefinedAreaEffectCloud_.ai(), true);
		// The cloud's passenger list is set to the stand just before the mount packet is built
		// from the cloud.
		predefinedAreaEffectCloud_.au = ImmutableList.of(armorStand_);
		PacketPlayOutMount predefinedAreaEffectCloudMountPacket = new PacketPlayOutMount(predefinedAreaEffectCloud_);

		// The mount packet comes last, so both entities already exist on the client when the stand
		// is seated.
		return List.<Packet<?>>of(armorStandSpawnPacket, armorStandMetadataPacket, predefinedAreaEffectCloudSpawnPacket, predefinedAreaEffectCloudMetadataPacket, predefinedAreaEffectCloudMountPacket);
	}

	@Override
	public void spawnAll(List<Viewer> viewers) {
		// The packet list is built once and shared by every active viewer.
		List<Packet<?>> packets = createSpawnPackets();

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);

			if (viewer.isActive()) {
				sendPackets(viewer, packets);
			}
		}
	}

	@Override
	public void sendState(Viewer viewer) {
		// Unlike spawnAll, this does not check isActive.
		sendPackets(viewer, createSpawnPackets());
	}

	@Override
	public void spawn(Viewer viewer) {
		// Sends the destroy packet for both entity ids to this viewer.
		sendPacket(viewer.player, destroyPacket_);
	}

	@Override
	public void sendModelData(List<Viewer> viewers, int modelId) {
		// Uses the variant built with potionColor; hideModel sends the dark-tint variant from the
		// other cache.
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipmentPotion(modelId);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive()) {
				sendPacket(viewer.player, equipmentPacket);
			}
		}
	}

	@Override
	public void sendModelDataTo(Viewer viewer, int modelId) {
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipmentPotion(modelId);
		if (viewer.isActive()) {
			sendPacket(viewer.player, equipmentPacket);
		}
	}

	@Override
	public void hideModel(List<Viewer> viewers, int modelId) {
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipment(modelId);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive()) {
				sendPacket(viewer.player, equipmentPacket);
			}
		}
	}

	@Override
	public void setItem(Player player, List<Viewer> viewers, ItemStack item) {
		net.minecraft.world.item.ItemStack displayItem = CraftItemStack.asNMSCopy(item);
		// When the copy has no tag, no stripping happens and the head check below is skipped.
		NBTTagCompound tag = displayItem.t();

		if (tag != null) {
			// Display name and lore, attribute modifiers and plugin data are removed from the sent
			// copy only; the caller's ItemStack is left unchanged.
			NBTTagCompound display = tag.p("display");
			display.r("Lore");
			display.r("Name");
			tag.r("AttributeModifiers");
			tag.r("PublicBukkitValues");
			tag.r("itemsadder");

			// An Items.rt item whose SkullOwner Id equals this player's UUID is not sent at all,
			// and the method returns with no packet.
			if (player != null && displayItem.a(net.minecraft.world.item.Items.rt)) {
				NBTTagCompound tagHead = displayItem.b("SkullOwner");
				if (tagHead != null && tagHead.b("Id") && player.getUniqueId().equals(tagHead.a("Id"))) {
					return;
				}
			}
		}

		List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentList = new ArrayList<>();
		equipmentList.add(new Pair<>(slot_, displayItem));
		PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(armorStand_.ae(), equipmentList);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive()) {
				sendPacket(viewer.player, equipmentPacket);
			}
		}
	}

	private net.minecraft.world.item.ItemStack buildItem(int modelId, boolean darkTint) {
		net.minecraft.world.item.ItemStack defaultItem;
		// -1 gives an empty air item with no model data.
		if (modelId == -1) {
			defaultItem = CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
		} else {
			if (skinEnabled && playerSkin != null) {
				defaultItem = CraftItemStack.asNMSCopy(DisplayEntity.createSkinItem(playerSkin));
			} else {
				defaultItem = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.pF, 1);
				defaultItem.u().a("CustomModelData", modelId);

				if (darkTint) {
					defaultItem.u().a("CustomPotionColor", 16744062);
				} else {
					defaultItem.u().a("CustomPotionColor", potionColor);
				}

				if (enchanted) {
					defaultItem.a(Enchantments.m, 1);
				}
			}
			// Set for both non-air branches, so a skin item carries the model id too; for example,
			// modelId 5 with a skin yields the skin item with CustomModelData 5.
			defaultItem.u().a("CustomModelData", modelId);
		}

		return defaultItem;
	}

	/**
	 * Each modelId is built once and the same packet is reused afterwards, so later changes to
	 * potionColor, enchanted, skinEnabled or playerSkin do not reach a modelId that is already
	 * cached. -1 is cached too.
	 */
	private PacketPlayOutEntityEquipment getCachedEquipment(int modelId) {
		PacketPlayOutEntityEquipment cachedEquipment = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(modelId);
		if (cachedEquipment == null) {
			net.minecraft.world.item.ItemStack defaultItem = buildItem(modelId, true);
			List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentList = new ArrayList<>();
			equipmentList.add(new Pair<>(slot_, defaultItem));
			cachedEquipment = new PacketPlayOutEntityEquipment(armorStand_.ae(), equipmentList);
			hiddenEquipmentCache.put(modelId, cachedEquipment);
		}

		return cachedEquipment;
	}

	/**
	 * Same as getCachedEquipment, but built without the dark tint and stored in equipmentCache, so
	 * the two variants of one modelId never overwrite each other.
	 */
	private PacketPlayOutEntityEquipment getCachedEquipmentPotion(int modelId) {
		PacketPlayOutEntityEquipment cachedEquipment = (PacketPlayOutEntityEquipment) equipmentCache.get(modelId);
		if (cachedEquipment == null) {
			net.minecraft.world.item.ItemStack defaultItem = buildItem(modelId, false);
			List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentList = new ArrayList<>();
			equipmentList.add(new Pair<>(slot_, defaultItem));
			cachedEquipment = new PacketPlayOutEntityEquipment(armorStand_.ae(), equipmentList);
			equipmentCache.put(modelId, cachedEquipment);
		}

		return cachedEquipment;
	}

	@Override
	public void sendEquipment(List<Viewer> viewers) {
		// With no viewers and no forced, equipmentDirty stays true, so the pose is sent once
		// viewers appear. It is reset only after a send.
		if (forced || (viewers.size() != 0 && equipmentDirty)) {
			sendMetadata(viewers, headMetadata_);
			equipmentDirty = false;
		}
	}

	@Override
	public void sendLook(boolean resend, LivingEntity player, List<Viewer> viewers) {
		// Returns early only when nothing is forced, there are no viewers and neither entity
		// moved; with any viewer present the method continues even if nothing moved.
		if (!forced && viewers.size() == 0 && !areaCloudMoved && !armorStandMoved) {
			return;
		}

		if (resend) {
			sendTeleportTo(player, viewers);
		} else {
			boolean created = false;
			// Computed once per call and reused for every viewer.
			byte yawAngle = toAngle(location.getYaw());

			for (int i = 0; i < viewers.size(); i++) {
				Viewer viewer = viewers.get(i);
				if (viewer.isActive() && viewer.shouldReceiveMovement()) {
					if (!PluginConfig.fastPacketsCreation) {
						// On this path the container packets go only to the first viewer that
						// qualifies; later viewers get nothing from this call.
						if (!created) {
							if (cloudTeleportPacket == null) {
								cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
								cloudTeleportPacket.getModifier().write(0, areaCloudId);
							}

							cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
							cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
							cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
							// The cloud is always sent with yaw and pitch 0; only the stand
							// carries yawAngle.
							cloudTeleportPacket.getModifier().write(4, (byte) 0);
							cloudTeleportPacket.getModifier().write(5, (byte) 0);
							cloudTeleportPacket.getModifier().write(6, false);
							VisibilityManager.getBackend().sendPacketRaw(viewer.player, cloudTeleportPacket.getHandle());

							if (armorStandMoved) {
								if (armorTeleportPacket == null) {
									armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
									armorTeleportPacket.getModifier().write(0, armorStandId);
								}

								armorTeleportPacket.getModifier().write(1, armorStandPos.x);
								armorTeleportPacket.getModifier().write(2, armorStandPos.y);
								armorTeleportPacket.getModifier().write(3, armorStandPos.z);
								armorTeleportPacket.getModifier().write(4, yawAngle);
								armorTeleportPacket.getModifier().write(5, (byte) 0);
								armorTeleportPacket.getModifier().write(6, false);
								VisibilityManager.getBackend().sendPacketRaw(viewer.player, armorTeleportPacket.getHandle());
							}

							created = true;
						}
					} else {
						// The buffer path sends each entity only if its own moved flag is set.
						sendTeleport(viewer, yawAngle, areaCloudPos, armorStandPos);
					}
				}
			}

			// The flags are cleared after the loop, so every viewer in the call sees the same flag
			// state.
			lastYaw = yawAngle;
			areaCloudMoved = false;
			armorStandMoved = false;
		}
	}

	public void sendTeleportTo(LivingEntity player, List<Viewer> viewers) {
		// refresh runs before any position is read.
		refresh();

		boolean created = false;
		byte yawAngle = toAngle(location.getYaw());

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive() && viewer.shouldReceiveMovement()) {
				boolean isSelf = viewer.player == player;

				if (!PluginConfig.fastPacketsCreation) {
					if (cloudTeleportPacket == null) {
						cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
						cloudTeleportPacket.getModifier().write(0, areaCloudId);
					}

					if (armorStandMoved && armorTeleportPacket == null) {
						armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
						armorTeleportPacket.getModifier().write(0, armorStandId);
					}

					// The moving player gets the sync positions and the first other viewer gets
					// the last positions. Later viewers get whatever the container last held: with
					// viewers [A, P, B] where P is the player, A gets last, P gets sync, and B
					// also gets sync.
					if (isSelf) {
						updateLocation(areaCloudSyncPos, armorStandSyncPos);
					} else if (!created) {
						updateLocation(areaCloudLastPos, armorStandLastPos);
						created = true;
					}

					sendContainer(viewer.player, cloudTeleportPacket);
					if (armorStandMoved) {
						sendContainer(viewer.player, armorTeleportPacket);
					}
				} else {
					// The buffer path sends the sync positions to every viewer, including the
					// moving player.
					sendTeleport(viewer, yawAngle, areaCloudSyncPos, armorStandSyncPos);
				}
			}
		}

		// Only areaCloudMoved is cleared here. armorStandMoved stays set until updateTeleport runs
		// without resend.
		areaCloudMoved = false;
	}

	private void updateLocation(Coordinates coordinates, Coordinates innerCoordinates) {
		// The armor stand packet is only refreshed every 100 ticks
		boolean refreshInner = Config.tickCount % 100 == 0;
		// The cloud coordinates are written on every call, whatever the tick; at tickCount 200 the
		// stand fields are also rewritten, but at 201 they keep their old values.
		cloudTeleportPacket.getModifier().write(1, coordinates.x);
		cloudTeleportPacket.getModifier().write(2, coordinates.y);
		cloudTeleportPacket.getModifier().write(3, coordinates.z);
		if (refreshInner) {
			armorTeleportPacket.getModifier().write(1, innerCoordinates.x);
			armorTeleportPacket.getModifier().write(2, innerCoordinates.y);
			armorTeleportPacket.getModifier().write(3, innerCoordinates.z);
			armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
		}
	}

	PacketDataSerializer createTeleportBuffer(int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
		// The initial 30-byte capacity can grow, because Netty heap buffers expand on write: one
		// id byte, a 1 to 5 byte entity id, 24 bytes of coordinates and 3 single bytes give 29 to
		// 33 bytes.
		PacketDataSerializer packetBuffer = new PacketDataSerializer(Unpooled.buffer(30));
		// The leading byte comes from PacketIds rather than from a packet class, so the field
		// order below must match what the client expects for a teleport.
		packetBuffer.writeByte(PacketIds.scoreboardPacketIdBase);
		packetBuffer.d(entityId);
		packetBuffer.writeDouble(x);
		packetBuffer.writeDouble(y);
		packetBuffer.writeDouble(z);
		packetBuffer.writeByte(yaw);
		packetBuffer.writeByte(pitch);
		packetBuffer.writeBoolean(onGround);
		return packetBuffer;
	}

	@Override
	protected void sendTeleport(Viewer viewer, byte angle, Coordinates coordinates, Coordinates innerCoordinates) {
		// Each entity is sent only when its moved flag is set; the flags are cleared by the
		// callers, not here.
		if (armorStandMoved) {
			PacketDataSerializer packetBuffer = createTeleportBuffer(armorStandId, innerCoordinates.x, innerCoordinates.y, innerCoordinates.z, angle, (byte) 0, false);
			sendBuffer(viewer.player, packetBuffer);
		}

		if (areaCloudMoved) {
			PacketDataSerializer packetBuffer = createTeleportBuffer(areaCloudId, coordinates.x, coordinates.y, coordinates.z, (byte) 0, (byte) 0, false);
			sendBuffer(viewer.player, packetBuffer);
		}
	}

	@Override
	public void updateFlags(List<Viewer> viewers) {
		// With no viewers the flag byte is not updated either, so a change to flagsEnabled takes
		// effect at the next call that has viewers.
		if (viewers.size() == 0) {
			return;
		}

		// Only bit 0x1 changes and the other flag bits are kept. For example 0x20 with flagsEnabled
		// gives 0x21, and 0x21 without it gives 0x20.
		if (flagsEnabled) {
			flagsItem_.a((byte) ((Byte)flagsItem_.b() | 0x1));
		} else {
			flagsItem_.a((byte) ((Byte)flagsItem_.b() & ~0x1));
		}
		sendMetadata(viewers, flagsMetadata_);
	}

	private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> items) {
		boolean sent = false;

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
				if (!PluginConfig.fastPacketsCreation) {
					// One container is shared by every metadata send, so field 1 is rewritten with
					// the current items in each call before its first use.
					if (metadataPacket == null) {
						metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
						metadataPacket.getModifier().write(0, armorStandId);
					}

					// Written once per call; every later viewer in the same loop receives the same
					// container.
					if (!sent) {
						metadataPacket.getModifier().write(1, items);
						sent = true;
					}

					sendContainer(viewer.player, metadataPacket);
				} else {
					// The buffer path builds a fresh buffer for each viewer, starting with the
					// PacketIds lead byte and the stand's id, followed by the serialized entries.
					PacketDataSerializer packetBuffer = new PacketDataSerializer(Unpooled.buffer(30));
					packetBuffer.writeByte(PacketIds.scoreboardPacketIdAlt);
					packetBuffer.d(armorStandId);
					DataWatcher.a(items, packetBuffer);
					sendBuffer(viewer.player, packetBuffer);
				}
			}
		}
	}

	@Override
	public void sendAttributes(Player player) {
		// Goes only to the given player, not to viewers; the stand is changed first, so the packet
		// built from its attributes includes the new value.
		armorStand_.a(GenericAttributes.a).a(1.0);
		PacketPlayOutUpdateAttributes attributesPacket = new PacketPlayOutUpdateAttributes(armorStandId, armorStand_.eq().b());
		sendPacket(player, attributesPacket);
	}

	public void sendPackets(Viewer viewer, List<Packet<?>> packets) {
		for (Packet<?> packet : packets) {
			VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
		}
	}

	public void sendPacketTo(Viewer viewer, Packet<?> packet) {
		VisibilityManager.getBackend().sendPacketRaw(viewer.player, packet);
	}

	public void sendPacket(Player player, Packet<?> packet) {
		VisibilityManager.getBackend().sendPacketRaw(player, packet);
	}

	public void sendBuffer(Player player, PacketDataSerializer packetBuffer) {
		// Buffers go through VisibilityManager.setPlayerData, not sendPacketRaw like the Packet
		// methods above.
		VisibilityManager.setPlayerData(player, packetBuffer);
	}

	private void logPacket(Packet<?> packet) {
		DebugLog.countPacket(packet.getClass().getName());
	}

	private void logBuffer(PacketDataSerializer packetBuffer) {
		// Counts under a name taken from ArrowUtil.callerName rather than from the buffer's
		// contents.
		DebugLog.countPacket(ArrowUtil.callerName(3, 5));
	}

	@Override
	public void sendRawPacket(Player player, Object packet) {
		// Any object that is not an NMS Packet fails here with a ClassCastException.
		this.sendPacket(player, (Packet<?>) packet);
	}
}
