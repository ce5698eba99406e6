/*
 * Shows a client-side hologram made of two entities that exist only in packets: an invisible armor
 * stand wearing an item in one equipment slot, riding an invisible zero-radius area effect cloud.
 * The constructor builds both NMS entities and records their ids and starting coordinates in
 * inherited fields. moveTo and applyOffset overwrite those coordinates, and sendLook turns them
 * into reusable ProtocolLib teleport containers. spawnAll and sendState send spawn packets, full
 * metadata and a mount packet so clients attach the stand to the cloud. The item's look goes out
 * as equipment packets, with potion packets cached per model number in inherited maps.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.awt.Color;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.Enchantments;
import net.minecraft.server.v1_15_R1.EntityAreaEffectCloud;
import net.minecraft.server.v1_15_R1.EntityArmorStand;
import net.minecraft.server.v1_15_R1.EnumItemSlot;
import net.minecraft.server.v1_15_R1.Items;
import net.minecraft.server.v1_15_R1.Packet;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_15_R1.PacketPlayOutMount;
import net.minecraft.server.v1_15_R1.PacketPlayOutSpawnEntity;
import net.minecraft.server.v1_15_R1.PlayerConnection;
import net.minecraft.server.v1_15_R1.Vector3f;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@Deprecated
@NmsImplementation(version = Version.v1_15_R1, type = DisplayEntity.class)
public class ArmorStandHologram1_15 extends DisplayEntity {
    /**
     * Stand that wears the displayed item; its id addresses every equipment packet and the
     * metadata that sendEquipment sends.
     */
    private final EntityArmorStand armorStand;
    /**
     * Vehicle in the mount packet; the stand is sent as its only passenger, and its own
     * coordinates go into the cloud teleport packet.
     */
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once with both entity ids, so one packet removes the stand and the cloud together for
     * the viewer it is sent to.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Resolved once from the Bukkit slot through SlotMapper; every equipment packet, cached or
     * not, places its item in this slot.
     */
    private final EnumItemSlot equipmentSlot;

    public ArmorStandHologram1_15(Location location, EquipmentSlot equipmentSlot, boolean small, boolean markerStand) {

        super(location, small);

        //Armor stand

        armorStand = new EntityArmorStand(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ());
        // armorStandPos and armorStandId are inherited fields that the teleport packets read later. They
        // must be set here from the stand's own position and id, before any move.
        armorStandPos = new Coordinates(armorStand.getPositionVector().x, armorStand.getPositionVector().y, armorStand.getPositionVector().z);
        armorStandId = armorStand.getId();

        // These setters change the stand's data watcher, which is what the full metadata packets
        // in spawnAll and sendState carry, so they must run before any spawn is sent.
        armorStand.setNoGravity(true);
        armorStand.setCustomNameVisible(false);
        armorStand.setInvisible(true);
        armorStand.setBasePlate(false);
        armorStand.setMarker(markerStand);
        armorStand.setHeadRotation(0F);

        //Area effect cloud

        areaCloud = new EntityAreaEffectCloud(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ());
        // areaCloudId must match the id baked into destroyPacket and the mount packet, so it is taken
        // from this cloud instance.
        areaCloudId = areaCloud.getId();
        areaCloudPos = new Coordinates(areaCloud.getPositionVector().x, areaCloud.getPositionVector().y, areaCloud.getPositionVector().z);

        // Age and wait time are pinned at Integer.MIN_VALUE and duration at -1, with zero radius
        // and invisibility; new Color(0, 0, 0, 0).getRGB() yields 0, so the colour sent has every
        // channel, alpha included, at zero.
        areaCloud.ticksLived = Integer.MIN_VALUE;
        areaCloud.setDuration(-1);
        areaCloud.setWaitTime(Integer.MIN_VALUE);
        areaCloud.setRadius(0f);
        areaCloud.setColor(new Color(0, 0, 0, 0).getRGB());
        areaCloud.setInvisible(true);

        destroyPacket = new PacketPlayOutEntityDestroy(new int[]{armorStand.getId(), areaCloud.getId()});

        this.equipmentSlot = EnumItemSlot.fromName(SlotMapper.toNmsName(equipmentSlot));
    }

    @Override
    public Vector getPosition() {
        // Returns the stand's head pose angles, not world coordinates; those are kept in
        // areaCloudPos and armorStandPos.
        return new Vector(armorStand.headPose.getX(), armorStand.headPose.getY(), armorStand.headPose.getZ());
    }

    @Override
    public void setPose(float x, float y, float z) {
        // Only the server-side data watcher changes here; clients see the new pose with the next
        // metadata packet, such as the one sendEquipment sends.
        armorStand.setHeadPose(new Vector3f(x, y, z));
    }

    @Override
    public boolean setYaw(float yaw) {
        // sendLook takes the teleport yaw from location.getYaw(), not from the stand; the two
        // calls below update the stand object that later spawn packets are built from.
        super.setYaw(yaw);

        armorStand.setHeadRotation(yaw);
        armorStand.l(yaw);

        // This implementation has no case that rejects a yaw, so the result is true on every call.
        return true;
    }

    @Override
    public void applyOffset(double x, double y, double z, EulerAngles offset) {
        // Both entities get the same offset sums for x and z. Example: x=10, y=64, offset (0.5, 1,
        // 0) puts the cloud at (10.5, 65) and the stand at (10.5, 65 plus aS()).
        setPositionOf(areaCloudPos, x + offset.x, y + offset.y, z + offset.z);
        // The stand sits as a passenger, so its y is the cloud's y plus the value returned by
        // aS(). Head and cloud must always be bundleDirty together, or the teleport packets will
        // disagree with the mount.
        setPositionOf(armorStandPos, x + offset.x, y + offset.y + areaCloud.aS(), z + offset.z);
    }

    @Override
    public void moveTo(double x, double y, double z) {
        // Only stores coordinates; nothing reaches clients until sendLook builds teleport packets
        // from them.
        setPositionOf(areaCloudPos, x, y, z);
        setPositionOf(armorStandPos, x, y + areaCloud.aS(), z);
    }

    @Override
    public void spawnAll(List viewers) {
        // Spawn and metadata packets are built once and shared by all viewers; the true argument
        // makes the metadata carry every data watcher value, not just changed ones.
        final PacketPlayOutSpawnEntity headSpawnPacket = new PacketPlayOutSpawnEntity(armorStand);
        final PacketPlayOutEntityMetadata headMetadataPacket = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), true);
        final PacketPlayOutSpawnEntity cloudSpawnPacket = new PacketPlayOutSpawnEntity(areaCloud);
        final PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(areaCloud.getId(), areaCloud.getDataWatcher(), true);
        // The passenger list is reset to exactly the stand before any mount packet is built, so
        // repeated calls never list the stand twice.
        areaCloud.passengers.clear();
        areaCloud.passengers.add(armorStand);

        // Viewers arrive in a raw List and are cast one by one; inactive viewers receive nothing.
        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                // Both entities are spawned before the mount packet, so the client already knows
                // both ids when it is told the stand rides the cloud.
                sendPacket(viewer.player, headSpawnPacket);
                sendPacket(viewer.player, headMetadataPacket);
                sendPacket(viewer.player, cloudSpawnPacket);
                sendPacket(viewer.player, cloudMetadataPacket);
                sendPacket(viewer.player, new PacketPlayOutMount(areaCloud));
            }
        }
    }

    @Override
    public void sendState(Viewer viewer) {
        // Sends the same five packets as spawnAll to one viewer, with no isActive check.
        final PacketPlayOutSpawnEntity headSpawnPacket = new PacketPlayOutSpawnEntity(armorStand);
        final PacketPlayOutEntityMetadata headMetadataPacket = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), true);
        final PacketPlayOutSpawnEntity cloudSpawnPacket = new PacketPlayOutSpawnEntity(areaCloud);
        final PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(areaCloud.getId(), areaCloud.getDataWatcher(), true);
        areaCloud.passengers.clear();
        areaCloud.passengers.add(armorStand);

        sendPacket(viewer.player, headSpawnPacket);
        sendPacket(viewer.player, headMetadataPacket);
        sendPacket(viewer.player, cloudSpawnPacket);
        sendPacket(viewer.player, cloudMetadataPacket);
        sendPacket(viewer.player, new PacketPlayOutMount(areaCloud));
    }

    @Override
    public void spawn(Viewer viewer) {
        sendPacket(viewer.player, destroyPacket);
    }

    @Override
    public void sendModelData(List viewers, int potionModel) {
        // One cached packet per model number from equipmentCache is built at most once and then
        // sent to every active viewer.
        final PacketPlayOutEntityEquipment packet = getEnchantedPotionPacket(potionModel);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacket(viewer.player, packet);
            }
        }
    }

    @Override
    public void sendModelDataTo(Viewer viewer, int potionModel) {
        // The packet is fetched before the active check, so a call for an inactive viewer can
        // still fill the cache.
        final PacketPlayOutEntityEquipment packet = getEnchantedPotionPacket(potionModel);
        if (viewer.isActive()) {
            sendPacket(viewer.player, packet);
        }
    }

    @Override
    public void hideModel(List viewers, int potionModel) {
        // Uses hiddenEquipmentCache, whose potions carry the fixed colour value and no
        // enchantment, kept apart from the entries in equipmentCache.
        final PacketPlayOutEntityEquipment packet = getPotionPacket(potionModel);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacket(viewer.player, packet);
            }
        }
    }

    @Override
    public void setItem(Player owner, List viewers, ItemStack item) {
        // asNMSCopy gives a separate NMS stack, so stripping its display tag below leaves the
        // caller's Bukkit item as it was.
        final net.minecraft.server.v1_15_R1.ItemStack nms = CraftItemStack.asNMSCopy(item);

        // getItemMeta is null for air, which has no tag to strip.
        if (item.getItemMeta() != null) {
            nms.removeTag("display");
        }

        // Built fresh on every call, not cached, so each distinct item costs one new packet.
        final PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.getId(), equipmentSlot, nms);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacket(viewer.player, packet);
            }
        }
    }

    private PacketPlayOutEntityEquipment getPotionPacket(int potionModel) {
        // Built lazily per potionModel and kept; the packet captures this stand's id and
        // equipmentSlot when it is first created.
        PacketPlayOutEntityEquipment data = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(potionModel);

        if (data == null) {
            final net.minecraft.server.v1_15_R1.ItemStack nms = new net.minecraft.server.v1_15_R1.ItemStack(Items.POTION, 1);
            nms.getOrCreateTag().setInt("CustomModelData", potionModel);
            // Fixed colour value, independent of potionColor; changing the literal does not alter
            // packets already cached.
            nms.getOrCreateTag().setInt("CustomPotionColor", 16744062);

            data = new PacketPlayOutEntityEquipment(armorStand.getId(), equipmentSlot, nms);
            hiddenEquipmentCache.put(potionModel, data);
        }

        return data;
    }

    private PacketPlayOutEntityEquipment getEnchantedPotionPacket(int potionModel) {
        // potionColor and enchanted are read only when a model number is first built; later
        // changes to them leave cached packets as they are.
        PacketPlayOutEntityEquipment data = (PacketPlayOutEntityEquipment) equipmentCache.get(potionModel);

        if (data == null) {
            final net.minecraft.server.v1_15_R1.ItemStack nms = new net.minecraft.server.v1_15_R1.ItemStack(Items.POTION, 1);
            nms.getOrCreateTag().setInt("CustomModelData", potionModel);
            nms.getOrCreateTag().setInt("CustomPotionColor", potionColor);
            if (enchanted) {
                // DAMAGE_ALL at level 1 is added only when enchanted is set at the moment the
                // packet is first built.
                nms.addEnchantment(Enchantments.DAMAGE_ALL, 1);
            }

            data = new PacketPlayOutEntityEquipment(armorStand.getId(), equipmentSlot, nms);
            equipmentCache.put(potionModel, data);
        }

        return data;
    }

    @Override
    public void sendEquipment(List viewers) {
        // Returns before building a packet when the list is empty.
        if (viewers.size() == 0) return;

        // The false argument limits the packet to changed data watcher entries, such as the head
        // pose set by setPose or the flag set by updateFlags.
        final PacketPlayOutEntityMetadata packet1 = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), false);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                // Viewers that refuse metadata are skipped for this update only.
                if (viewer.shouldReceiveMetadata()) {
                    sendPacket(viewer.player, packet1);
                }
            }
        }
    }

    @Override
    public void sendLook(boolean forced, LivingEntity leashHolder, List viewers) {
        // The method's forced parameter is ignored in favor of the field. Without that field
        // set, nothing is sent while there are no viewers or while bundleDirty is false.
        if (!this.forced && (viewers.size() == 0 || !bundleDirty)) return;

        // Containers are created once and reused; the entity id is written only on creation, while
        // fields 1 to 3 (coordinates), 4 and 5 (angle bytes) and 6 (on-ground flag) are rewritten
        // each call.
        if (cloudTeleportPacket == null) {
            cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
            cloudTeleportPacket.getModifier().write(0, areaCloudId);
        }
        cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
        cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
        cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
        // The cloud always goes out with zero yaw and pitch; only the stand's packet carries the
        // hologram's yaw.
        cloudTeleportPacket.getModifier().write(4, (byte) 0);
        cloudTeleportPacket.getModifier().write(5, (byte) 0);
        cloudTeleportPacket.getModifier().write(6, false);

        if (armorTeleportPacket == null) {
            armorTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
            armorTeleportPacket.getModifier().write(0, armorStandId);
        }
        armorTeleportPacket.getModifier().write(1, armorStandPos.x);
        armorTeleportPacket.getModifier().write(2, armorStandPos.y);
        armorTeleportPacket.getModifier().write(3, armorStandPos.z);
        // Yaw is read from location rather than from the stand entity.
        armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
        armorTeleportPacket.getModifier().write(5, (byte) 0);
        armorTeleportPacket.getModifier().write(6, false);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                // Both reused containers go to each active viewer, so every viewer gets the same
                // positions.
                sendContainer(viewer.player, cloudTeleportPacket);
                sendContainer(viewer.player, armorTeleportPacket);
            }
        }

        // Cleared after sending, so later calls send nothing unless forced is set or bundleDirty
        // is set again.
        bundleDirty = false;
    }

    @Override
    public void updateFlags(List viewers) {
        // Writes flagsEnabled into entity flag index 0 so the next metadata packet carries it as a
        // dirty entry.
        armorStand.setFlag(0, flagsEnabled);
        // sendEquipment here has no dirty check, so the flag change goes out at once to active
        // viewers that accept metadata, unless the list is empty.
        sendEquipment(viewers);
    }

    public void sendPacket(Player player, Packet packet) {
        // With a null connection the packet is dropped without an error.
        final PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        if (connection != null) {
            connection.sendPacket(packet);
        }
    }

    public void setPositionOf(Coordinates of, double x, double y, double z) {
        of.x = x;
        of.y = y;
        of.z = z;

        // Reference comparison: only writes to armorStandPos move location, so location follows
        // the stand's height (cloud y plus aS()), not the cloud's.
        if (of == armorStandPos) {
            location.setX(x);
            location.setY(y);
            location.setZ(z);
        }
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        // The object must be a v1_15_R1 Packet; anything else fails with a ClassCastException.
        sendPacket(player, (Packet) packet);
    }
}
