/*
 * Restores hunger and saturation by fixed amounts, capped as in vanilla: food at 20 and saturation
 * at the new food level.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class FeedAction extends ItemAction{
    public final int foodAmount;
    public final float saturationAmount;

    public FeedAction(int foodAmount, float saturationAmount) {
        this.foodAmount = foodAmount;
        this.saturationAmount = saturationAmount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        int plFood = player.getFoodLevel();
        float plSaturation = player.getSaturation();
        int newFood = Math.min(plFood + foodAmount, 20);
        // Example: food 17, saturation 3, foodAmount 6 and saturationAmount 10 give food min(23,
        // 20) = 20 and saturation min(13, 20) = 13.
        float newSaturation = Math.min(plSaturation + saturationAmount, newFood);

        player.setFoodLevel(newFood);
        player.setSaturation(newSaturation);
        
        // Fails only when neither value changed, such as when food is 20 and saturation already
        // equals it.
        if (plFood == newFood && plSaturation == newSaturation) {
            return ActionResult.fail();
        } else {
            return ActionResult.success();
        }
        
    }
}
