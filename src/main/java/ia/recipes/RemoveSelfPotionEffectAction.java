package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class RemoveSelfPotionEffectAction extends ItemAction{
    public final PotionEffectType type;

    public RemoveSelfPotionEffectAction(PotionEffectType type){
        this.type = type;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Fails when the effect isn't active, so the result shows whether anything was removed.
        if(player.hasPotionEffect(type)){
            player.removePotionEffect(type);
            return ActionResult.success();
        }
        return ActionResult.fail();
    }
}
