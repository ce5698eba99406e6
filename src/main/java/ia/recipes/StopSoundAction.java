package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class StopSoundAction extends ItemAction{
    public final String sound;

    public StopSoundAction(String sound) {
        this.sound = sound;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Stops the sound only for this player, in every category.
        player.stopSound(sound);
        return ActionResult.success();
    }
}
