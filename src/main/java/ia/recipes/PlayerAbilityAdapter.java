/*
 * Per-build hooks that send a player's fly speed, resync abilities and push ability packets.
 */
package ia.recipes;

import org.bukkit.entity.Player;

public interface PlayerAbilityAdapter {

	void sendFlySpeed(Player p, float f);
	void updateAbilities2(Player p);
	void setAbilities(Player p, boolean fly, boolean flying, float walkspeed);
	
}
