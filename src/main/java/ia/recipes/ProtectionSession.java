package ia.recipes;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * What resource-pack protection changed on one player, so it can be undone.
 */
public class ProtectionSession
{
    private final Player player;
    boolean hadBlindness;
    /** Blocks around the eyes shown as black concrete, null when none. */
    List<Vector> markerLocations;
    private boolean locked;

    public ProtectionSession(Player player)
    {
        this.player = player;
    }

    /** Holds the player in the air while the pack downloads. */
    void lockPlayer()
    {
        locked = true;
        player.setVelocity(new Vector());
        player.setGravity(false);
    }

    void unlockPlayer()
    {
        if (locked)
            player.setGravity(true);
        locked = false;
    }

    /** Sends the real blocks back in place of the markers. */
    void clearMarkers()
    {
        if (markerLocations != null)
            FakeBlockSender.sendVectorBlocks(List.of(player), player.getWorld(), markerLocations);
        markerLocations = null;
    }
}
