// Stand-in for CraftBukkit v1_20_R3's CraftArmorStand: an armor stand's helmet, poses and display flags.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    /**
     * Flags and poses are kept only in these fields, while CraftBukkit sets them on the armor
     * stand entity it wraps.
     */
    private boolean visible = true;
    private boolean marker;
    private boolean small;
    private boolean basePlate = true;
    private EulerAngle headPose = new EulerAngle(0, 0, 0);
    private EulerAngle bodyPose = new EulerAngle(0, 0, 0);

    public CraftArmorStand(UUID uuid, Location location) {
        super(EntityType.ARMOR_STAND, uuid, location, null);
    }

    @Override
    protected double getHeight() {
        return marker ? 0 : small ? 0.9875 : 1.975;
    }

    @Override
    public ItemStack getHelmet() {
        return getEquipment().getHelmet();
    }

    @Override
    public void setHelmet(ItemStack item) {
        getEquipment().setHelmet(item);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public void setSmall(boolean small) {
        this.small = small;
    }

    @Override
    public void setBasePlate(boolean basePlate) {
        this.basePlate = basePlate;
    }

    @Override
    public void setHeadPose(EulerAngle pose) {
        headPose = pose;
    }

    @Override
    public void setBodyPose(EulerAngle pose) {
        bodyPose = pose;
    }
}
