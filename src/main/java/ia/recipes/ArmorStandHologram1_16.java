/*
 * Shows a client-side hologram made of two entities that exist only in packets: an invisible armor
 * stand wearing an item in one equipment slot, riding an invisible zero-radius area effect cloud.
 * setPose, moveTo and applyOffset compare new values with the stored ones and set equipmentDirty
 * or bundleDirty only on a real change. sendEquipment and sendLook send metadata or ProtocolLib
 * teleports only while the matching flag, or the forced field, is set, and clear the flag
 * afterwards. spawnAll and sendState send spawn, full metadata and mount packets, and item looks
 * go out as equipment packets, with potion packets cached per model number in inherited maps.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.mojang.datafixers.util.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.Enchantments;
import net.minecraft.server.v1_16_R3.EntityAreaEffectCloud;
import net.minecraft.server.v1_16_R3.EntityArmorStand;
import net.minecraft.server.v1_16_R3.EnumItemSlot;
import net.minecraft.server.v1_16_R3.Items;
import net.minecraft.server.v1_16_R3.Packet;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R3.PacketPlayOutMount;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntity;
import net.minecraft.server.v1_16_R3.PlayerConnection;
import net.minecraft.server.v1_16_R3.Vector3f;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@Deprecated
@NmsImplementation(version = Version.v1_16_R3, type = DisplayEntity.class)
public class ArmorStandHologram1_16 extends DisplayEntity {
    /**
     * Stand that wears the displayed item; its id addresses every equipment packet and the
     * metadata that sendEquipment sends.
     */
    private final EntityArmorStand armorStand;
    /**
     * Vehicle in the mount packet and source of the hologram's base position; the stand's
     * coordinates are always derived from the cloud's.
     */
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Holds both entity ids, so one packet removes the pair for the viewer it is sent to.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * Resolved once from the Bukkit slot through SlotMapper and placed in every slot-item pair
     * this class sends.
     */
    private final EnumItemSlot equipmentSlot;

    public ArmorStandHologram1_16(Location location, EquipmentSlot equipmentSlot, boolean small, boolean markerStand) {

        super(location, small);

        //Armor stand

        armorStand = new EntityArmorStand(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ());
        // armorStandPos and armorStandId are inherited fields that the teleport packets read later. They
        // must be set here from the stand's own position and id, before any move.
        armorStandPos = new Coordinates(armorStand.getPositionVector().x, armorStand.getPositionVector().y, armorStand.getPositionVector().z);
        armorStandId = armorStand.getId();

        // These setters write the stand's data watcher, which the full metadata packets in
        // spawnAll and sendState carry, so they must precede any spawn.
        armorStand.setNoGravity(true);
        armorStand.setCustomNameVisible(false);
        armorStand.setInvisible(true);
        armorStand.setBasePlate(false);
        armorStand.setMarker(markerStand);
        armorStand.setHeadRotation(0F);

        //Area effect cloud

        areaCloud = new EntityAreaEffectCloud(((CraftWorld) location.getWorld()).getHandle(), location.getX(), location.getY(), location.getZ());
        // sendLook writes this id into the cloud teleport container when it first creates it, so
        // it must come from this cloud instance.
        areaCloudId = areaCloud.getId();
        areaCloudPos = new Coordinates(areaCloud.getPositionVector().x, areaCloud.getPositionVector().y, areaCloud.getPositionVector().z);

        // Age and wait time are pinned at Integer.MIN_VALUE and duration at -1, with zero radius
        // and invisibility; new Color(0, 0, 0, 0).getRGB() yields 0, so every channel of the
        // colour sent, alpha included, is zero.
        areaCloud.ticksLived = Integer.MIN_VALUE;
        areaCloud.setDuration(-1);
        areaCloud.setWaitTime(Integer.MIN_VALUE);
        areaCloud.setRadius(0f);
        areaCloud.setColor(new Color(0, 0, 0, 0).getRGB());
        areaCloud.setInvisible(true);

        // Varargs form: both ids go into one destroy packet.
        destroyPacket = new PacketPlayOutEntityDestroy(armorStand.getId(), areaCloud.getId());

        this.equipmentSlot = EnumItemSlot.fromName(SlotMapper.toNmsName(equipmentSlot));
    }

    @Override
    public Vector getPosition() {
        // Returns the head pose angles, not world coordinates; those live in areaCloudPos and
        // armorStandPos.
        return new Vector(armorStand.headPose.getX(), armorStand.headPose.getY(), armorStand.headPose.getZ());
    }

    @Override
    public void setPose(float x, float y, float z) {
        final Vector3f pose = armorStand.headPose;

        // The pose is written only when it differs exactly, so repeated identical calls leave
        // equipmentDirty false. That in turn suppresses the metadata send.
        if (!(pose.getX() == x && pose.getY() == y && pose.getZ() == z)) {
            // Setting the pose changes the data watcher entry, and equipmentDirty lets
            // sendEquipment send that change.
            armorStand.setHeadPose(new Vector3f(x, y, z));
            equipmentDirty = true;
        }
    }

    @Override
    public boolean setYaw(float yaw) {
        super.setYaw(yaw);

        // sendLook takes its teleport yaw from location.getYaw(), not from the stand; these calls
        // update the stand object that spawn packets are built from.
        armorStand.setHeadRotation(yaw);
        armorStand.n(yaw);

        // No yaw is rejected, so the result is true on every call.
        return true;
    }

    @Override
    public void applyOffset(double x, double y, double z, EulerAngles offset) {
        // Example: x=10, y=64, z=-3 with offset (0.5, 1, 0) gives a cloud target of (10.5, 65,
        // -3); the stand then sits at y = 65 plus bc().
        final double nextX = x + offset.x;
        final double nextY = y + offset.y;
        final double nextZ = z + offset.z;

        // Exact double comparison against the cloud's coordinates decides whether anything bundleDirty.
        // The head is always derived from the cloud, so checking the cloud alone is enough.
        if (!(areaCloudPos.x == nextX && areaCloudPos.y == nextY && areaCloudPos.z == nextZ)) {
            setPositionOf(areaCloudPos, nextX, nextY, nextZ);
            // The stand's y is computed from the new cloud y, so the two stay stacked by the same
            // amount after every move.
            setPositionOf(armorStandPos, nextX, nextY + areaCloud.bc(), nextZ);

            // sendLook sends teleports only while this is true, unless the forced field is set.
            bundleDirty = true;
        }
    }

    @Override
    public void moveTo(double x, double y, double z) {
        // Exact comparison: a move to the cloud's current position leaves bundleDirty as it was.
        if (!(areaCloudPos.x == x && areaCloudPos.y == y && areaCloudPos.z == z)) {
            setPositionOf(areaCloudPos, x, y, z);
            setPositionOf(armorStandPos, x, y + areaCloud.bc(), z);

            bundleDirty = true;
        }
    }

    @Override
    public void spawnAll(List viewers) {
        // Spawn and metadata packets are built once and shared by all viewers; the true argument
        // makes the metadata carry every data watcher value.
        final PacketPlayOutSpawnEntity headSpawnPacket = new PacketPlayOutSpawnEntity(armorStand);
        final PacketPlayOutEntityMetadata headMetadataPacket = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), true);
        final PacketPlayOutSpawnEntity cloudSpawnPacket = new PacketPlayOutSpawnEntity(areaCloud);
        final PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(areaCloud.getId(), areaCloud.getDataWatcher(), true);
        // The passenger list is reset to exactly the stand, so the mount packet never lists it
        // twice across repeated calls.
        areaCloud.passengers.clear();
        areaCloud.passengers.add(armorStand);

        // Viewers arrive in a raw List and are cast one by one; inactive viewers receive nothing.
        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                // Both entities are spawned before the mount packet, so the client knows both ids
                // when it learns the stand rides the cloud.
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
        // Sends the same five packets as spawnAll to a single viewer, without checking isActive.
        final PacketPlayOutSpawnEntity headSpawnPacket = new PacketPlayOutSpawnEntity(armorStand);
        final PacketPlayOutEntityMetadata headMetadataPacket = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), true);
        final PacketPlayOutSpawnEntity cloudSpawnPacket = new PacketPlayOutSpawnEntity(areaCloud);
        final PacketPlayOutEntityMetadata cloudMetadataPacket = new PacketPlayOutEntityMetadata(areaCloud.getId(), areaCloud.getDataWatcher(), true);
        // The passenger reset also runs here, so a mount packet sent from this path alone still
        // lists only the stand.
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
        // The packet comes from equipmentCache, built at most once per model number and reused for
        // every active viewer.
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
        // The cache lookup happens before the active check, so an inactive viewer can still cause
        // a packet to be built and stored.
        final PacketPlayOutEntityEquipment packet = getEnchantedPotionPacket(potionModel);
        if (viewer.isActive()) {
            sendPacket(viewer.player, packet);
        }
    }

    @Override
    public void hideModel(List viewers, int potionModel) {
        // Uses hiddenEquipmentCache, whose potions carry the fixed colour value and no
        // enchantment.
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
        // asNMSCopy gives a separate NMS stack, so removing its display tag leaves the caller's
        // Bukkit item as it was.
        final net.minecraft.server.v1_16_R3.ItemStack nms = CraftItemStack.asNMSCopy(item);

        // getItemMeta is null for air, which has no tag to remove.
        if (item.getItemMeta() != null) {
            nms.removeTag("display");
        }

        // The equipment packet takes a list of slot-item pairs; this one holds a single pair for
        // this instance's slot.
        final List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R3.ItemStack>> itemSlotList = new ArrayList<>();
        itemSlotList.add(new Pair<>(equipmentSlot, nms));

        // Built on every call rather than cached, since the item can differ each time.
        final PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(armorStand.getId(), itemSlotList);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = (Viewer) viewers.get(i);
            if (viewer.isActive()) {
                sendPacket(viewer.player, packet);
            }
        }
    }

    private PacketPlayOutEntityEquipment getPotionPacket(int potionModel) {
        // Built lazily per potionModel and stored; the packet keeps this stand's id and slot from
        // when it was first made.
        PacketPlayOutEntityEquipment data = (PacketPlayOutEntityEquipment) hiddenEquipmentCache.get(potionModel);

        if (data == null) {
            final net.minecraft.server.v1_16_R3.ItemStack nms = new net.minecraft.server.v1_16_R3.ItemStack(Items.POTION, 1);
            nms.getOrCreateTag().setInt("CustomModelData", potionModel);
            // Fixed colour value, independent of potionColor; cached packets keep whatever value
            // they were built with.
            nms.getOrCreateTag().setInt("CustomPotionColor", 16744062);

            final List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R3.ItemStack>> itemSlotList = new ArrayList<>();
            itemSlotList.add(new Pair<>(equipmentSlot, nms));

            data = new PacketPlayOutEntityEquipment(armorStand.getId(), itemSlotList);
            hiddenEquipmentCache.put(potionModel, data);
        }

        return data;
    }

    private PacketPlayOutEntityEquipment getEnchantedPotionPacket(int potionModel) {
        // potionColor and enchanted are read only when a model number is first built, so later
        // changes do not reach cached packets.
        PacketPlayOutEntityEquipment data = (PacketPlayOutEntityEquipment) equipmentCache.get(potionModel);

        if (data == null) {
            final net.minecraft.server.v1_16_R3.ItemStack nms = new net.minecraft.server.v1_16_R3.ItemStack(Items.POTION, 1);
            nms.getOrCreateTag().setInt("CustomModelData", potionModel);
            nms.getOrCreateTag().setInt("CustomPotionColor", potionColor);
            // DAMAGE_ALL at level 1 is added only if enchanted is set at first build.
            if (enchanted) {
                nms.addEnchantment(Enchantments.DAMAGE_ALL, 1);
            }

            final List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R3.ItemStack>> itemSlotList = new ArrayList<>();
            itemSlotList.add(new Pair<>(equipmentSlot, nms));

            data = new PacketPlayOutEntityEquipment(armorStand.getId(), itemSlotList);
            equipmentCache.put(potionModel, data);
        }

        return data;
    }

    @Override
    public void sendEquipment(List viewers) {
        // Metadata goes out only when the forced field is set, or when there are viewers and
        // the pose has changed since the last send. A refresh through refreshFor with an unchanged
        // pose therefore sends nothing unless forced is set.
        if (forced || (viewers.size() != 0 && equipmentDirty)) {
            // The false argument limits the packet to changed data watcher entries, such as the
            // head pose or the flag written by updateFlags.
            final PacketPlayOutEntityMetadata packet = new PacketPlayOutEntityMetadata(armorStand.getId(), armorStand.getDataWatcher(), false);

            for (int i = 0; i < viewers.size(); i++) {
                final Viewer viewer = (Viewer) viewers.get(i);
                if (viewer.isActive()) {
                    if (viewer.shouldReceiveMetadata()) {
                        sendPacket(viewer.player, packet);
                    }
                }
            }

            // Cleared even when every viewer was inactive or refused metadata, so those viewers do
            // not get this change later through this path.
            equipmentDirty = false;
        }
    }

    @Override
    public void sendLook(boolean forced, LivingEntity leashHolder, List viewers) {
        // The method's forced parameter is ignored in favor of the field. Without that field
        // set, nothing is sent while there are no viewers or while bundleDirty is false.
        if (this.forced || (viewers.size() != 0 && bundleDirty)) {
            // Containers are created once and reused; the id is written only on creation, while
            // fields 1 to 3 (coordinates), 4 and 5 (angle bytes) and 6 (on-ground flag) are
            // rewritten each send.
            if (cloudTeleportPacket == null) {
                cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                cloudTeleportPacket.getModifier().write(0, areaCloudId);
            }
            cloudTeleportPacket.getModifier().write(1, areaCloudPos.x);
            cloudTeleportPacket.getModifier().write(2, areaCloudPos.y);
            cloudTeleportPacket.getModifier().write(3, areaCloudPos.z);
            // The cloud always goes out with zero yaw and pitch; only the stand's packet carries
            // the hologram's yaw.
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
            // Yaw is read from location, not from the stand entity.
            armorTeleportPacket.getModifier().write(4, toAngle(location.getYaw()));
            armorTeleportPacket.getModifier().write(5, (byte) 0);
            armorTeleportPacket.getModifier().write(6, false);

            for (int i = 0; i < viewers.size(); i++) {
                final Viewer viewer = (Viewer) viewers.get(i);
                if (viewer.isActive()) {
                    // Both reused containers go to each active viewer, so all viewers receive
                    // identical positions.
                    sendContainer(viewer.player, cloudTeleportPacket);
                    sendContainer(viewer.player, armorTeleportPacket);
                }
            }

            // Cleared after sending, so nothing more goes out until a real move sets it again or
            // forced is set.
            bundleDirty = false;
        }
    }

    @Override
    public void updateFlags(List viewers) {
        // Writes flagsEnabled into entity flag index 0 so the next metadata packet carries it as a
        // dirty entry.
        armorStand.setFlag(0, flagsEnabled);

        // setFlag does not set equipmentDirty, so sendEquipment sends the flag change now only if
        // forced is set or a pose change is pending; otherwise it goes out with the next pose
        // change.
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

        // Reference comparison: only writes to armorStandPos move location, so location tracks the
        // stand's height (cloud y plus bc()), not the cloud's.
        if (of == armorStandPos) {
            location.setX(x);
            location.setY(y);
            location.setZ(z);
        }
    }

    @Override
    public void sendRawPacket(Player player, Object packet) {
        // The object must be a v1_16_R3 Packet; anything else fails with a ClassCastException.
        sendPacket(player, (Packet) packet);
    }
}
