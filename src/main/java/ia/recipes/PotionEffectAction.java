/*
 * An item action that gives the player one fixed potion effect. The effect's type, amplifier,
 * duration and ambient flag are set once in the constructor, and each handle call builds a new
 * PotionEffect from them.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionEffectAction extends ItemAction{
    public final PotionEffectType type;
    /**
     * Bukkit amplifiers start at 0, which is level I.
     */
    public final int amplifier;
    /**
     * Bukkit potion durations are counted in ticks.
     */
    public final int duration;
    public final boolean ambient;

    public PotionEffectAction(PotionEffectType type, int amplifier, int duration, boolean ambient) {
        this.type = type;
        this.amplifier = amplifier;
        this.duration = duration;
        this.ambient = ambient;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // The PotionEffect constructor takes duration before amplifier, unlike the field order.
        // Success matches what addPotionEffect returns.
        if(player.addPotionEffect(new PotionEffect(type,duration,amplifier,ambient))){
            return ActionResult.success();
        }
        return ActionResult.fail();
    }
}
