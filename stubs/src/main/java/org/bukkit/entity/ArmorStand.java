// Stand-in for the Bukkit API's org.bukkit.entity.ArmorStand: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    ItemStack getHelmet();
    void setHelmet(ItemStack item);
    void setVisible(boolean visible);
    void setMarker(boolean marker);
    void setSmall(boolean small);
    void setBasePlate(boolean basePlate);
    void setHeadPose(EulerAngle pose);
    void setBodyPose(EulerAngle pose);
}
