/*
 * Fires a Paper TNT prime event for the block with reason FIRE and no priming entity, returning
 * what EventUtils.fireEvent reports.
 */
package ia.recipes;

import com.destroystokyo.paper.event.block.TNTPrimeEvent;

import org.bukkit.block.Block;

public class TntPrimeHelper {
   public static boolean fireTntPrimeEvent(Block block) {
      TNTPrimeEvent event = new TNTPrimeEvent(block, TNTPrimeEvent.PrimeReason.FIRE, null);
      return EventUtils.fireEvent(event);
   }
}
