/*
 * Holds one player's latest action timestamps, clicked block and face, and last struck entity, in
 * a static map keyed by player UUID that ActivityListener fills and reads.
 */
package ia.recipes;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

class PlayerActivity
{
    /**
     * Keyed by player UUID; a record lives from create until remove.
     */
    private static final HashMap activities;
    /**
     * Weak, so the remembered entity can still be garbage collected; getTarget then returns null.
     */
    private WeakReference targetRef;
    /**
     * Millisecond times from System.currentTimeMillis(); each is 0 until its first matching event.
     */
    public long lastDamageTime;
    public long lastInteractTime;
    public long lastLeftClickTime;
    public long lastSwingTime;
    public long lastPlaceTime;
    public long lastBreakTime;
    public long lastDropTime;
    public long lastConsumeTime;
    public long lastInventoryClickTime;
    public BlockFace lastBlockFace;
    public Block lastClickedBlock;
    
    static {
        activities = new HashMap();
    }
    
    public PlayerActivity() {
        this.targetRef = new WeakReference(null);
    }
    
    public static PlayerActivity forPlayer(final Player player) {
        return (PlayerActivity) PlayerActivity.activities.get(player.getUniqueId());
    }
    
    public static PlayerActivity create(final Player player) {
        return (PlayerActivity) PlayerActivity.activities.put(player.getUniqueId(), new PlayerActivity());
    }
    
    public static void remove(final Player player) {
        PlayerActivity.activities.remove(player.getUniqueId());
    }
    
    public void setTarget(final Entity e) {
        this.targetRef = new WeakReference(e);
    }
    
    public Entity getTarget() {
        return (Entity)this.targetRef.get();
    }
}
