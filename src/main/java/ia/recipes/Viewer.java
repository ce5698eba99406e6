package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import java.util.UUID;

/**
 * Viewing state of one player for one renderer: distance, hidden flag and the rate at which
 * movement and metadata packets are sent to the player.
 */
public class Viewer {
    public final Player player;
    final ModeledEntity renderer;
    /** Bundle packets exist since 1.19.4. */
    public final boolean supportsBundles = Version.isAtLeast(Version.v1_19_R3);
    public volatile boolean hidden;
    public volatile double distance;
    int ticks;

    public Viewer(Player player, ModeledEntity renderer) {
        this.player = player;
        this.renderer = renderer;
    }

    /**
     * Updates the distance to the renderer; another world counts as infinitely far.
     */
    public void refresh() {
        Location loc = renderer.getLocation();
        distance = loc.getWorld() == player.getWorld() ? player.getLocation().distance(loc) : Double.MAX_VALUE;
    }

    /**
     * Called on each animation tick, after the packets of the tick were sent.
     */
    public void sendTick() {
        ticks++;
    }

    public boolean isActive() {
        return !hidden && player.isOnline();
    }

    public boolean canSee() {
        return !hidden;
    }

    /**
     * Near viewers get every movement, farther ones every second or fourth tick.
     */
    public boolean shouldReceiveMovement() {
        return distance < 24 || ticks % (distance < 48 ? 2 : 4) == 0;
    }

    public boolean shouldReceiveMetadata() {
        return shouldReceiveMovement();
    }

    public UUID getUniqueId() {
        return player.getUniqueId();
    }
}
