/*
 * Holds one lazily created PlayerAbilityUtil whose adapter comes from ServiceLocator, and uses
 * that adapter to send fly-speed packets. refreshFlySpeed sends the value flySpeedForMode picks
 * for the player's game mode, then schedules updateAbilities2 on the same adapter. resetFlySpeed
 * always sends 3.0f, and both methods return at once for spectators.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class PlayerAbilityUtil {

	public final PlayerAbilityAdapter adapter = ServiceLocator.getImplementation(PlayerAbilityAdapter.class);
	private static PlayerAbilityUtil instance;

	private static PlayerAbilityUtil getInstance() {
		if (instance == null) {
			instance = new PlayerAbilityUtil();
		}
		return instance;
	}

	public static PlayerAbilityAdapter getAdapter() {
		return getInstance().adapter;
	}

	PlayerAbilityUtil() {}

	public static void resetFlySpeed(Player player) {
		if (player.getGameMode() == GameMode.SPECTATOR) { return; }
		getInstance().adapter.sendFlySpeed(player, 3.0f);
	}

	public static void refreshFlySpeed(Player player) {
		if (player.getGameMode() == GameMode.SPECTATOR) { return; }
		getInstance().adapter.sendFlySpeed(player, flySpeedForMode(player.getGameMode()));

		// Re-sync the abilities 5 ticks later
		Scheduler.runLater(() -> getInstance().adapter.updateAbilities2(player), 5l);
	}
	
	/**
	 * Maps each listed game mode to the float that refreshFlySpeed sends: a CREATIVE player gets
	 * 1.0f and a SURVIVAL player gets 0.0f. Any mode not listed falls through to -1.0f.
	 */
	public static float flySpeedForMode(GameMode mode) {
		switch (mode) {
			case ADVENTURE:
				return 2.0f;
			case CREATIVE:
				return 1.0f;
			case SPECTATOR:
				return 3.0f;
			case SURVIVAL:
				return 0.0f;
		}
		return -1.0f;
	}
	
	@Deprecated
	private static void sendFlySpeedPacket(Player player, float speed) {
		PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ABILITIES);
		packet.getFloat().write(0, speed);
		try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception during the send is swallowed and reported only as a false result.
	 */
	public static boolean sendPacket(Player player, PacketContainer packet) {
		try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
