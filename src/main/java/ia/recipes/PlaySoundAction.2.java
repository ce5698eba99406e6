package ia.recipes;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlaySoundAction extends ItemAction {
   public final String sound;

   public PlaySoundAction(String sound) {
      this.sound = sound;
   }

   @Override
   public ActionResult onUse(Event event, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      // The sound plays at the player's location in the MASTER category, and the action always
      // succeeds.
      SoundPlayer.play(player.getLocation(), SoundCategory.MASTER, this.sound);
      return ActionResult.success();
   }
}
