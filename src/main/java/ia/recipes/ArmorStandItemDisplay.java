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

/**
 * The display is an armor stand holding the item plus an area effect cloud, and the armor stand is
 * sent mounted on the cloud. Both exist only as packets sent to viewers.
 */
@NmsImplementation(type = DisplayEntity.class, version = Version.v1_18_R2)
public class ArmorStandItemDisplay extends DisplayEntity {
	private final EntityArmorStand armorStand_;
	private final EntityAreaEffectCloud predefinedAreaEffectCloud_;
	private final PacketPlayOutEntityDestroy destroyPacket_;
	private final List<DataWatcher.Item<?>> headMetadata_;
	private final List<DataWatcher.Item<?>> flagsMetadata_;
	private final DataWatcher.Item<Vector3f> headItem_;
	private final DataWatcher.Item<Byte> flagsItem_;
	private final EnumItemSlot slot_;

	public ArmorStandItemDisplay(Location position, EquipmentSlot equipmentSlot, boolean visible, boolean animation) {
		super(position, visible);

		WorldServer worldServer = ((CraftWorld) position.getWorld()).getHandle();
		armorStand_ = new EntityArmorStand(worldServer, position.getX(), position.getY(), position.getZ());
		armorStandPosition_ = new Coordinates(armorStand_.cV().b, armorStand_.cV().c, armorStand_.cV().d);
		armorStandId_ = armorStand_.ae();
		armorStand_.e(true);
		armorStand_.n(false);
		armorStand_.j(true);
		armorStand_.s(true);
		armorStand_.t(animation);
		armorStand_.o(0.0F);
		armorStand_.p(0.0F);

		predefinedAreaEffectCloud_ = new EntityAreaEffectCloud(worldServer, position.getX(), position.getY(), position.getZ());
		cloudId_ = predefinedAreaEffectCloud_.ae();
		cloudPosition_ = new Coordinates(predefinedAreaEffectCloud_.cV().b, predefinedAreaEffectCloud_.cV().c, predefinedAreaEffectCloud_.cV().d);
		predefinedAreaEffectCloud_.S = Integer.MIN_VALUE;
		predefinedAreaEffectCloud_.b(-1);
		predefinedAreaEffectCloud_.d(Integer.MIN_VALUE);
		predefinedAreaEffectCloud_.a(0.0F);
		// A colour with all four components zero gives getRGB() == 0.
		predefinedAreaEffectCloud_.a(new Color(0, 0, 0, 0).getRGB());
		predefinedAreaEffectCloud_.j(true);
		cloudOffsetY_ = predefinedAreaEffectCloud_.ad().m().b * 0.75;
		cloudTeleportPosition_ = cloudPosition_.copy();
		armorStandTeleportPosition_ = armorStandPosition_.copy();

		cloudTrackPosition_ = cloudPosition_.copy();
		armorStandTrackPosition_ = armorStandPosition_.copy();
		// Both entity ids are fixed at construction, so one destroy packet removes both entities
		// for any viewer.
		destroyPacket_ = new PacketPlayOutEntityDestroy(new int[] {armorStand_.ae(), predefinedAreaEffectCloud_.ae()});
		slot_ = EnumItemSlot.a(SlotMapper.map(equipmentSlot));

		// Read the armor stand's data watcher entries directly to reuse them in metadata packets
		Int2ObjectMap<DataWatcher.Item<?>> items = (Int2ObjectMap<DataWatcher.Item<?>>)ReflectionUtil.readField(ReflectionUtil.findFieldByType(DataWatcher.class, Int2ObjectMap.class), armorStand_.ai());
		// The entry is the live object held in the armor stand's watcher map. Writing it through
		// headItem_ changes the entity's own data, so headMetadata_ and spawn metadata always
		// carry the current pose. The same slot test picks the setter in createSpawnPackets, and
		// both must stay in step.
		headItem_ = (DataWatcher.Item<Vector3f>)items.get(slot_ == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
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
		// An unchanged pose leaves modelChanged alone, so no metadata is sent for it.
		Vector3f currentPos = (Vector3f)headItem_.b();
		if (isSameValue(currentPos.b(), x) && isSameValue(currentPos.c(), y) && isSameValue(currentPos.d(), z)) {
			return;
		}

		headItem_.a(new Vector3f(x, y, z));
		modelChanged = true;
	}

	@Override
	public boolean setYaw(float yaw) {
		// The base class decides whether the yaw is applied. On false the armor stand keeps its
		// old yaw.
		if (!super.setYaw(yaw)) {
			return false;
		}

		armorStand_.aZ = yaw;
		armorStand_.o(yaw);
		return true;
	}

	private static PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, Coordinates coordinates, double offsetY) {
		return new PacketPlayOutSpawnEntity(entity.ae(), entity.cm(), coordinates.x, coordinates.y, coordinates.z, entity.do__2(), entity.dn(), entity.ad(), 0, entity.da());
	}

	private List<Packet<?>> createSpawnPackets() {
		// The spawn packets are rebuilt on each show, so they reflect the current pose.
		if (slot_ == EnumItemSlot.a) {
			armorStand_.d((Vector3f)headItem_.b());
		} else {
			armorStand_.a((Vector3f)headItem_.b());
		}

		PacketPlayOutSpawnEntity armorStandSpawnPacket = createSpawnPacket(armorStand_, armorStandPosition_, armorStand_.aZ);
		PacketPlayOutEntityMetadata armorStandMetadataPacket = new PacketPlayOutEntityMetadata(armorStand_.ae(), armorStand_.ai(), true);
		PacketPlayOutSpawnEntity predefinedAreaEffectCloudSpawnPacket = createSpawnPacket(predefinedAreaEffectCloud_, cloudPosition_, 0.0);
		PacketPlayOutEntityMetadata predefinedAreaEffectCloudMetadataPacket = new PacketPlayOutEntityMetadata(predefinedAreaEffectCloud_.ae(), predefinedAreaEffectCloud_.ai(), true);
		// au must hold the armor stand before the mount packet is built from the cloud, because
		// the packet reads it at construction.
		predefinedAreaEffectCloud_.au = ImmutableList.of(armorStand_);
		PacketPlayOutMount predefinedAreaEffectCloudMountPacket = new PacketPlayOutMount(predefinedAreaEffectCloud_);

		// The mount packet goes last so that both entities have been spawned on the client when it
		// arrives.
		return List.<Packet<?>>of(armorStandSpawnPacket, armorStandMetadataPacket, predefinedAreaEffectCloudSpawnPacket, predefinedAreaEffectCloudMetadataPacket, predefinedAreaEffectCloudMountPacket);
	}

	@Override
	public void showToViewers(List<Viewer> viewers) {
		// The packets are built once per call and the same objects go to every active viewer.
		List<Packet<?>> packets = createSpawnPackets();

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);

			if (viewer.isActive()) {
				sendPackets(viewer, packets);
			}
		}
	}

	@Override
	public void showTo(Viewer viewer) {
		sendPackets(viewer, createSpawnPackets());
	}

	@Override
	public void hideFrom(Viewer viewer) {
		sendPacket(viewer.player, destroyPacket_);
	}

	@Override
	public void sendEquipmentToViewers(List<Viewer> viewers, int modelId) {
		// The plain send uses the potion cache, built with darkTint false.
		// sendCachedEquipmentToViewers uses the other cache, built with darkTint true. The two
		// give different items for the same modelId.
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipmentPotion(modelId);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive()) {
				sendPacket(viewer.player, equipmentPacket);
			}
		}
	}

	@Override
	public void sendEquipment(Viewer viewer, int modelId) {
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipmentPotion(modelId);
		if (viewer.isActive()) {
			sendPacket(viewer.player, equipmentPacket);
		}
	}

	@Override
	public void sendCachedEquipmentToViewers(List<Viewer> viewers, int modelId) {
		PacketPlayOutEntityEquipment equipmentPacket = getCachedEquipment(modelId);

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive()) {
				sendPacket(viewer.player, equipmentPacket);
			}
		}
	}

	@Override
	public void setDisplayItem(Player player, List<Viewer> viewers, ItemStack item) {
		// asNMSCopy gives a separate stack, so the keys stripped below never touch the caller's
		// Bukkit item.
		net.minecraft.world.item.ItemStack displayItem = CraftItemStack.asNMSCopy(item);
		NBTTagCompound tag = displayItem.t();

		if (tag != null) {
			NBTTagCompound display = tag.p("display");
			display.r("Lore");
			display.r("Name");
			tag.r("AttributeModifiers");
			tag.r("PublicBukkitValues");
			tag.r("itemsadder");

			// With a player given, an Items.rt stack whose SkullOwner Id equals that player's UUID
			// is not sent at all.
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

	/**
	 * A modelId of -1 gives an air item, which leaves the slot empty.
	 */
	private net.minecraft.world.item.ItemStack buildItem(int modelId, boolean darkTint) {
		net.minecraft.world.item.ItemStack defaultItem;
		if (modelId == -1) {
			defaultItem = CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
		} else {
			if (useSkinItem && playerSkin != null) {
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
			// This is set in both branches, so skin items also carry modelId.
			defaultItem.u().a("CustomModelData", modelId);
		}

		return defaultItem;
	}

	/**
	 * Each modelId is built once and the same packet is reused afterwards, so later changes to
	 * potionColor, enchanted, useSkinItem or playerSkin do not reach a modelId that is already
	 * cached. -1 is cached too.
	 */
	private PacketPlayOutEntityEquipment getCachedEquipment(int modelId) {
		PacketPlayOutEntityEquipment cachedEquipment = equipmentCache.get(modelId);
		if (cachedEquipment == null) {
			net.minecraft.world.item.ItemStack defaultItem = buildItem(modelId, true);
			List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentList = new ArrayList<>();
			equipmentList.add(new Pair<>(slot_, defaultItem));
			cachedEquipment = new PacketPlayOutEntityEquipment(armorStand_.ae(), equipmentList);
			equipmentCache.put(modelId, cachedEquipment);
		}

		return cachedEquipment;
	}

	private PacketPlayOutEntityEquipment getCachedEquipmentPotion(int modelId) {
		PacketPlayOutEntityEquipment cachedEquipment = equipmentPotionCache.get(modelId);
		if (cachedEquipment == null) {
			net.minecraft.world.item.ItemStack defaultItem = buildItem(modelId, false);
			List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentList = new ArrayList<>();
			equipmentList.add(new Pair<>(slot_, defaultItem));
			cachedEquipment = new PacketPlayOutEntityEquipment(armorStand_.ae(), equipmentList);
			equipmentPotionCache.put(modelId, cachedEquipment);
		}

		return cachedEquipment;
	}

	@Override
	public void sendModelMetadata(List<Viewer> viewers) {
		// With no viewers and no forceUpdate, modelChanged stays true, so the pose is sent once
		// viewers appear. It is reset only after a send.
		if (forceUpdate || (viewers.size() != 0 && modelChanged)) {
			sendMetadata(viewers, headMetadata_);
			modelChanged = false;
		}
	}

	@Override
	public void updateTeleport(boolean resend, LivingEntity player, List<Viewer> viewers) {
		// Nothing is done only when no viewers, no movement and no forced update all hold at once.
		if (!forceUpdate && viewers.size() == 0 && !cloudMoved && !armorStandMoved) {
			return;
		}

		if (resend) {
			sendTeleportTo(player, viewers);
		} else {
			boolean created = false;
			byte yawAngle = encodeYaw(location.getYaw());

			for (int i = 0; i < viewers.size(); i++) {
				Viewer viewer = viewers.get(i);
				if (viewer.isActive() && viewer.wantsTeleport()) {
					if (!PluginConfig.fastPacketsCreation) {
						if (!created) {
							if (teleportPacket == null) {
								// The container is created once and keeps the fixed cloud id.
								// Coordinates and angles are rewritten on every use.
								teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
								teleportPacket.getModifier().write(0, cloudId_);
							}

							teleportPacket.getModifier().write(1, cloudPosition_.x);
							teleportPacket.getModifier().write(2, cloudPosition_.y);
							teleportPacket.getModifier().write(3, cloudPosition_.z);
							// Only the armor stand packet carries yaw. The cloud is always sent
							// with zero yaw and pitch.
							teleportPacket.getModifier().write(4, (byte) 0);
							teleportPacket.getModifier().write(5, (byte) 0);
							teleportPacket.getModifier().write(6, false);
							PacketSender2.getBackend().send(viewer.player, teleportPacket.getHandle());

							if (armorStandMoved) {
								if (feetTeleportPacket == null) {
									feetTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
									feetTeleportPacket.getModifier().write(0, armorStandId_);
								}

								feetTeleportPacket.getModifier().write(1, armorStandPosition_.x);
								feetTeleportPacket.getModifier().write(2, armorStandPosition_.y);
								feetTeleportPacket.getModifier().write(3, armorStandPosition_.z);
								feetTeleportPacket.getModifier().write(4, yawAngle);
								feetTeleportPacket.getModifier().write(5, (byte) 0);
								feetTeleportPacket.getModifier().write(6, false);
								PacketSender2.getBackend().send(viewer.player, feetTeleportPacket.getHandle());
							}

							created = true;
						}
					} else {
						sendTeleportPacket(viewer, yawAngle, cloudPosition_, armorStandPosition_);
					}
				}
			}

			// The movement flags are cleared after the loop even when no viewer received a packet.
			lastYawByte_ = yawAngle;
			cloudMoved = false;
			armorStandMoved = false;
		}
	}

	public void sendTeleportTo(LivingEntity player, List<Viewer> viewers) {
		refreshTracking();

		boolean created = false;
		byte yawAngle = encodeYaw(location.getYaw());

		for (int i = 0; i < viewers.size(); i++) {
			Viewer viewer = viewers.get(i);
			if (viewer.isActive() && viewer.wantsTeleport()) {
				// The viewer that is the moving entity gets the teleport coordinates. Every other
				// viewer gets the tracking coordinates, and these are written only once per call.
				boolean isSelf = viewer.player == player;

				if (!PluginConfig.fastPacketsCreation) {
					if (teleportPacket == null) {
						teleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
						teleportPacket.getModifier().write(0, cloudId_);
					}

					if (armorStandMoved && feetTeleportPacket == null) {
						feetTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
						feetTeleportPacket.getModifier().write(0, armorStandId_);
					}

					if (isSelf) {
						updateLocation(cloudTeleportPosition_, armorStandTeleportPosition_);
					} else if (!created) {
						updateLocation(cloudTrackPosition_, armorStandTrackPosition_);
						created = true;
					}

					sendPacket(viewer.player, teleportPacket);
					if (armorStandMoved) {
						sendPacket(viewer.player, feetTeleportPacket);
					}
				} else {
					sendTeleportPacket(viewer, yawAngle, cloudTeleportPosition_, armorStandTeleportPosition_);
				}
			}
		}

		// Only cloudMoved is cleared here. armorStandMoved stays set until updateTeleport runs
		// without resend.
		cloudMoved = false;
	}

	private void updateLocation(Coordinates coordinates, Coordinates innerCoordinates) {
		// The armor stand packet is only refreshed every 100 ticks
		boolean refreshInner = Config.tickCount % 100 == 0;
		teleportPacket.getModifier().write(1, coordinates.x);
		teleportPacket.getModifier().write(2, coordinates.y);
		teleportPacket.getModifier().write(3, coordinates.z);
		if (refreshInner) {
			feetTeleportPacket.getModifier().write(1, innerCoordinates.x);
			feetTeleportPacket.getModifier().write(2, innerCoordinates.y);
			feetTeleportPacket.getModifier().write(3, innerCoordinates.z);
			feetTeleportPacket.getModifier().write(4, encodeYaw(location.getYaw()));
		}
	}

	PacketDataSerializer createTeleportBuffer(int entityId, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
		// The three doubles and three single-byte fields take 27 bytes, plus the leading id byte
		// and the entity id. Unpooled buffers grow past the initial 30 bytes when needed.
		PacketDataSerializer packetBuffer = new PacketDataSerializer(Unpooled.buffer(30));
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
	protected void sendTeleportPacket(Viewer viewer, byte angle, Coordinates coordinates, Coordinates innerCoordinates) {
		// Only entities flagged as moved are sent. The callers clear the flags.
		if (armorStandMoved) {
			PacketDataSerializer packetBuffer = createTeleportBuffer(armorStandId_, innerCoordinates.x, innerCoordinates.y, innerCoordinates.z, angle, (byte) 0, false);
			sendBuffer(viewer.player, packetBuffer);
		}

		if (cloudMoved) {
			PacketDataSerializer packetBuffer = createTeleportBuffer(cloudId_, coordinates.x, coordinates.y, coordinates.z, (byte) 0, (byte) 0, false);
			sendBuffer(viewer.player, packetBuffer);
		}
	}

	@Override
	public void sendFlagsMetadata(List<Viewer> viewers) {
		// With no viewers the fire bit is not updated either, so it catches up on the next call
		// that has viewers.
		if (viewers.size() == 0) {
			return;
		}

		// Only bit 0x1 changes and the other flag bits are kept. For example 0x20 with onFire
		// gives 0x21, and 0x21 without it gives 0x20.
		if (onFire) {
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
			if (viewer.isActive() && viewer.wantsMetadata()) {
				if (!PluginConfig.fastPacketsCreation) {
					if (metadataPacket == null) {
						metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
						metadataPacket.getModifier().write(0, armorStandId_);
					}

					// The shared container gets items written once per call and is then sent to
					// every eligible viewer.
					if (!sent) {
						metadataPacket.getModifier().write(1, items);
						sent = true;
					}

					sendPacket(viewer.player, metadataPacket);
				} else {
					PacketDataSerializer packetBuffer = new PacketDataSerializer(Unpooled.buffer(30));
					packetBuffer.writeByte(PacketIds.scoreboardPacketIdAlt);
					packetBuffer.d(armorStandId_);
					DataWatcher.a(items, packetBuffer);
					sendBuffer(viewer.player, packetBuffer);
				}
			}
		}
	}

	@Override
	public void sendAttributes(Player player) {
		// The value 1.0 is set on the entity before the packet is built, so the packet carries it.
		armorStand_.a(GenericAttributes.a).a(1.0);
		PacketPlayOutUpdateAttributes attributesPacket = new PacketPlayOutUpdateAttributes(armorStandId_, armorStand_.eq().b());
		sendPacket(player, attributesPacket);
	}

	public void sendPackets(Viewer viewer, List<Packet<?>> packets) {
		for (Packet<?> packet : packets) {
			PacketSender2.getBackend().send(viewer.player, packet);
		}
	}

	public void sendPacketTo(Viewer viewer, Packet<?> packet) {
		PacketSender2.getBackend().send(viewer.player, packet);
	}

	public void sendPacket(Player player, Packet<?> packet) {
		PacketSender2.getBackend().send(player, packet);
	}

	public void sendBuffer(Player player, PacketDataSerializer packetBuffer) {
		PacketSender2.setPlayerData(player, packetBuffer);
	}

	private void logPacket(Packet<?> packet) {
		DebugLog.countPacket(packet.getClass().getName());
	}

	private void logBuffer(PacketDataSerializer packetBuffer) {
		DebugLog.countPacket(ArrowUtil.callerName(3, 5));
	}

	@Override
	public void sendPacketObject(Player player, Object packet) {
		this.sendPacket(player, (Packet<?>) packet);
	}
}
