package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;

/**
 * Client-side part of a model bone: an armor stand riding an area effect cloud, known to the
 * viewers only through packets. One implementation per server version.
 */
public abstract class DisplayEntity {
    static Constructor constructor;

    public EquipmentSlot slot;
    protected final Location location;
    protected final boolean skinEnabled;
    protected String playerSkin;
    protected boolean enchanted;
    protected int potionColor;
    protected boolean flagsEnabled;
    protected boolean forced;
    protected byte lastYaw;

    protected int armorStandId;
    protected int areaCloudId;
    /** Height of the stand above the cloud it rides. */
    protected double areaRadius;
    protected Coordinates armorStandPos, armorStandLastPos, armorStandSyncPos;
    protected Coordinates areaCloudPos, areaCloudLastPos, areaCloudSyncPos;
    protected boolean armorStandMoved, areaCloudMoved, armorStandSyncNeeded, areaCloudSyncNeeded;
    protected boolean equipmentDirty, metadataDirty, bundleDirty;

    protected PacketContainer armorTeleportPacket, cloudTeleportPacket, metadataPacket;
    protected final HashMap equipmentCache = new HashMap();
    protected final HashMap hiddenEquipmentCache = new HashMap();

    protected DisplayEntity(Location location, boolean skinEnabled) {
        this.location = location.clone();
        this.skinEnabled = skinEnabled;
    }

    /**
     * Builds the implementation of the running server version, or null if there is none.
     */
    public static DisplayEntity create(Location location, EquipmentSlot slot, boolean playerHead, boolean sneaking) {
        try {
            if (constructor == null) {
                constructor = ServiceLocator.findImplementationConstructor(DisplayEntity.class, true, Location.class, EquipmentSlot.class, boolean.class, boolean.class);
            }
            DisplayEntity entity = (DisplayEntity) constructor.newInstance(location, slot, playerHead, sneaking);
            entity.slot = slot;
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    public static ItemStack createSkinItem(String skin) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwner(skin);
        item.setItemMeta(meta);
        return item;
    }

    /** Head pose angles. */
    public abstract Vector getPosition();

    public abstract void setPose(float x, float y, float z);

    public abstract void spawnAll(List<Viewer> viewers);

    /** Spawns the part for the viewer. */
    public abstract void sendState(Viewer viewer);

    /** Destroys the part on the viewer's client. */
    public abstract void spawn(Viewer viewer);

    public abstract void sendModelData(List<Viewer> viewers, int customModelData);

    public abstract void sendModelDataTo(Viewer viewer, int customModelData);

    public abstract void hideModel(List<Viewer> viewers, int customModelData);

    public abstract void setItem(Player owner, List<Viewer> viewers, ItemStack item);

    /** Sends the pose metadata. */
    public abstract void sendEquipment(List<Viewer> viewers);

    public abstract void sendLook(boolean full, LivingEntity holder, List<Viewer> viewers);

    /** Sends one viewer the positions; the versions before 1.17 send them in sendLook only. */
    protected void sendTeleport(Viewer viewer, byte yaw, Coordinates cloud, Coordinates armor) {
    }

    public abstract void updateFlags(List<Viewer> viewers);

    /** Sends the armor stand's attributes; not needed before 1.17. */
    public void sendAttributes(Player player) {
    }

    /** Times the two ways of building teleport packets; only the bundle versions have it. */
    public void benchmark() {
    }

    public abstract void sendRawPacket(Player player, Object packet);

    public boolean setYaw(float yaw) {
        if (location.getYaw() == yaw) {
            return false;
        }
        location.setYaw(yaw);
        armorStandSyncNeeded = bundleDirty = true;
        return true;
    }

    public Location getLocation() {
        return location;
    }

    /** Where the part's particles are spawned. */
    public double[] getParticleOrigin() {
        return new double[]{location.getX(), location.getY(), location.getZ()};
    }

    public void setSkin(String skin) {
        playerSkin = skin;
    }

    /** Drops the cached equipment packets, so they are built again with the current item state. */
    public void resetItem() {
        equipmentCache.clear();
        hiddenEquipmentCache.clear();
    }

    /** Marks everything as changed, so the next update sends the whole state. */
    public void refresh() {
        armorStandSyncNeeded = areaCloudSyncNeeded = equipmentDirty = metadataDirty = bundleDirty = true;
    }

    public void setEnchanted(boolean enchanted, List viewers) {
        this.enchanted = enchanted;
        resetItem();
    }

    public void setColor(int color, List viewers) {
        potionColor = color;
        resetItem();
    }

    public void setFire(List<Viewer> viewers, boolean onFire) {
        flagsEnabled = onFire;
        updateFlags(viewers);
    }

    public void applyOffset(double x, double y, double z, EulerAngles offset) {
        moveTo(x + offset.x, y + offset.y, z + offset.z);
    }

    /** Moves the cloud to the position and the stand riding it above. */
    public void moveTo(double x, double y, double z) {
        location.setX(x);
        location.setY(y);
        location.setZ(z);
        if (move(areaCloudPos, areaCloudLastPos, areaCloudSyncPos, x, y, z)) {
            areaCloudMoved = areaCloudSyncNeeded = bundleDirty = true;
        }
        if (move(armorStandPos, armorStandLastPos, armorStandSyncPos, x, y + areaRadius, z)) {
            armorStandMoved = armorStandSyncNeeded = bundleDirty = true;
        }
    }

    private static boolean move(Coordinates pos, Coordinates last, Coordinates sync, double x, double y, double z) {
        if (pos.x == x && pos.y == y && pos.z == z) {
            return false;
        }
        last.set(pos.x, pos.y, pos.z);
        pos.set(x, y, z);
        sync.set(x, y, z);
        return true;
    }

    protected boolean sameAngle(float a, float b) {
        return Math.abs(a - b) < 1.0E-4F;
    }

    protected byte toAngle(float degrees) {
        return (byte) (degrees * 256.0F / 360.0F);
    }

    protected void sendContainer(Player player, PacketContainer packet) {
        ArrowUtil.sendPacket(player, packet, false);
    }
}
