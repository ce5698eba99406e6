/*
 * A subclass of the platform food change event, so EventUtils.isCustomFoodEvent reports it as
 * custom.
 */
package ia.recipes;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;

public class SimFoodLevelChangeEvent extends FoodLevelChangeEvent {
    public SimFoodLevelChangeEvent(HumanEntity who, int level) {
        super(who, level);
    }

    public SimFoodLevelChangeEvent(HumanEntity who, int level, ItemStack item) {
        super(who, level, item);
    }
}
