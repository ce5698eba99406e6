/*
 * Records, per online player, when each kind of recent action happened (right click, left click,
 * arm swing, hit, place, break, drop, consume, inventory click), along with the last clicked
 * block, its face and the last struck entity, and answers whether those actions fall within a
 * short cooldown window. Bukkit and ItemsAdder event handlers write timestamps into the
 * PlayerActivity stored under the player's UUID, and the query methods compare them with
 * System.currentTimeMillis(). Records are created on join, and for players already online at
 * construction, and are dropped on quit. Every handler and query treats a missing record as no
 * activity.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.api.Events.CustomBlockPlaceEvent;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class ActivityListener implements Unregisterable
{
    /**
     * Shared instance set by initialize; it is null until initialize has been called.
     */
    public static ActivityListener instance;
    
    public static void initialize(final Plugin plugin) {
        ActivityListener.instance = new ActivityListener(plugin);
    }
    
    /**
     * Registers this object's handlers through EventUtils.registerOnce, then creates a record for
     * each player already online, because their join events fired before this listener existed.
     */
    public ActivityListener(final Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
        for (final Player player : Bukkit.getOnlinePlayers()) {
            PlayerActivity.create(player);
        }
    }
    
    /**
     * Returns the face from the player's most recent interact event, or null when the player has
     * no record.
     */
    public BlockFace getLastBlockFace(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        if (activity != null) {
            return activity.lastBlockFace;
        }
        return null;
    }
    
    // The window is at least 200 ms, extended by the player's extra delay
    public boolean isWithinCooldown(final Player player, final long lastTimeActivity) {
        // Example: a per-player cooldown of 300 ms gives a 500 ms window, so an action 450 ms ago
        // still counts. A cooldown of -500 gives -300, and the max lifts the window back to 200. A
        // timestamp of 0, which a field holds before any event, lies far outside any ordinary
        // window.
        return System.currentTimeMillis() - lastTimeActivity < Math.max(200, CooldownConfig.getInstance().getCooldownFor(player) + 200);
    }
    
    /**
     * Same rule as isWithinCooldown, but the caller's delay replaces 200 as both floor and base:
     * delay 100 with cooldown 50 gives a 150 ms window, while cooldown -80 is lifted to 100.
     */
    public boolean isWithinDelay(final Player player, final long lastTimeActivity, final long delay) {
        return System.currentTimeMillis() - lastTimeActivity < Math.max(delay, CooldownConfig.getInstance().getCooldownFor(player) + delay);
    }
    
    /**
     * True if a right click or entity interaction, a placement, a drop or a consume falls in the
     * cooldown window; left clicks, swings, hits, breaks and inventory clicks are not counted
     * here.
     */
    public boolean isBusy(final Player player) {
        return this.hasRecentlyInteracted(player) || this.hasRecentlyPlacedBlock(player) || this.hasRecentlyDroppedItem(player) || this.hasRecentlyConsumed(player);
    }
    
    public boolean hasRecentlyInteracted(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastInteractTime);
    }
    
    /**
     * onPlayerInteract stamps left clicks separately from right clicks, so this method and
     * hasRecentlyInteracted read different timestamps.
     */
    public boolean hasRecentlyLeftClicked(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastLeftClickTime);
    }
    
    public boolean hasLeftClickedWithin(final Player player, final long delay) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinDelay(player, activity.lastLeftClickTime, delay);
    }
    
    public boolean hasRecentlySwungArm(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastSwingTime);
    }
    
    /**
     * lastDamageTime is stamped both by hitting an entity and by breaking a hanging entity.
     */
    public boolean hasRecentlyDamaged(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastDamageTime);
    }
    
    /**
     * True only when the player hit something within the cooldown window and that stored entity
     * equals the given one; a target whose weak reference has been cleared gives false.
     */
    public boolean isTargeting(final Player player, final Entity entity) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        if (activity != null) {
            if (!this.isWithinCooldown(player, activity.lastDamageTime)) {
                return false;
            }
            if (activity.getTarget() == null) {
                return false;
            }
            return activity.getTarget().equals(entity);
        }
        else {
            return false;
        }
    }
    
    /**
     * Not the exact negation of isTargeting: outside the window or without a record, both methods
     * return false. Inside the window, a garbage-collected target reads as null, which the given
     * entity never equals, so this returns true.
     */
    public boolean isNotTargeting(final Player player, final Entity entity) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        if (activity != null) {
            if (!this.isWithinCooldown(player, activity.lastDamageTime)) {
                return false;
            }
            return !entity.equals(activity.getTarget());
        }
        else {
            return false;
        }
    }
    
    public boolean hasRecentlyDroppedItem(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastDropTime);
    }
    
    public boolean hasRecentlyPlacedBlock(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastPlaceTime);
    }
    
    public boolean hasRecentlyBrokeBlock(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastBreakTime);
    }
    
    public boolean hasRecentlyConsumed(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastConsumeTime);
    }
    
    public boolean hasRecentlyClickedInventory(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        return activity != null && this.isWithinCooldown(player, activity.lastInventoryClickTime);
    }
    
    /**
     * May be null: Bukkit reports no clicked block for air clicks, and every interact event
     * overwrites this field.
     */
    public Block getLastClickedBlock(final Player player) {
        final PlayerActivity activity = PlayerActivity.forPlayer(player);
        if (activity != null) {
            return activity.lastClickedBlock;
        }
        return null;
    }
    
    @EventHandler
    void onPlayerJoin(final PlayerJoinEvent e) {
        // Replaces any earlier record, so a rejoining player starts with all timestamps at 0.
        PlayerActivity.create(e.getPlayer());
    }
    
    @EventHandler
    void onPlayerQuit(final PlayerQuitEvent e) {
        // Dropping the record on quit limits the map to online players; queries for an offline
        // player then report no activity.
        PlayerActivity.remove(e.getPlayer());
    }
    
    @EventHandler
    void onPlayerInteract(final PlayerInteractEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        // Face and block are updated for every action, including physical ones such as stepping on
        // a pressure plate, before the action type is checked.
        activity.lastBlockFace = e.getBlockFace();
        activity.lastClickedBlock = e.getClickedBlock();
        // Only the two right-click and two left-click actions stamp a time; PHYSICAL updates only
        // the block data above.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            activity.lastInteractTime = System.currentTimeMillis();
        }
        else if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
            activity.lastLeftClickTime = System.currentTimeMillis();
        }
    }
    
    @EventHandler
    void onPlayerAnimation(final PlayerAnimationEvent e) {
        // Only arm swings are stamped; other animation types return before the record lookup.
        if (e.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastSwingTime = System.currentTimeMillis();
    }
    
    @EventHandler
    void onPlayerInteractAtEntity(final PlayerInteractAtEntityEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        // Right-clicking an entity counts as an interaction and shares lastInteractTime with
        // right-clicking air or blocks.
        activity.lastInteractTime = System.currentTimeMillis();
    }
    
    @EventHandler
    void onEntityDamage(final EntityDamageByEntityEvent e) {
        // Only direct hits count: when a projectile does the damage, the damager is the
        // projectile, not the player.
        if (e.getDamager() instanceof Player) {
            final PlayerActivity activity = PlayerActivity.forPlayer((Player)e.getDamager());
            if (activity == null) {
                return;
            }
            activity.lastDamageTime = System.currentTimeMillis();
            // Each hit replaces the previous target, so isTargeting only knows about the most
            // recently struck entity.
            activity.setTarget(e.getEntity());
        }
    }
    
    @EventHandler
    void onHangingBreak(final HangingBreakByEntityEvent e) {
        // Breaking a painting or item frame is handled like hitting an entity: it stamps
        // lastDamageTime and becomes the target.
        if (e.getRemover() instanceof Player) {
            final PlayerActivity activity = PlayerActivity.forPlayer((Player)e.getRemover());
            if (activity == null) {
                return;
            }
            activity.lastDamageTime = System.currentTimeMillis();
            activity.setTarget(e.getEntity());
        }
    }
    
    @EventHandler
    void onPlayerDropItem(final PlayerDropItemEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastDropTime = System.currentTimeMillis();
    }
    
    /**
     * MONITOR priority with ignoreCancelled runs after other handlers have decided, so only
     * placements that actually go through are recorded; the same holds for the three handlers
     * below.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockPlace(final BlockPlaceEvent e) {
        // Events flagged by EventUtils.isCustomPlaceEvent are left to onCustomBlockPlace, which
        // stamps the same field from the ItemsAdder event.
        if (EventUtils.isCustomPlaceEvent(e)) {
            return;
        }
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastPlaceTime = System.currentTimeMillis();
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCustomBlockPlace(final CustomBlockPlaceEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastPlaceTime = System.currentTimeMillis();
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(final BlockBreakEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastBreakTime = System.currentTimeMillis();
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCustomBlockBreak(final CustomBlockBreakEvent e) {
        // ItemsAdder custom block breaks stamp the same lastBreakTime as vanilla breaks, so
        // hasRecentlyBrokeBlock covers both.
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastBreakTime = System.currentTimeMillis();
    }
    
    @EventHandler
    void onItemConsume(final PlayerItemConsumeEvent e) {
        final PlayerActivity activity = PlayerActivity.forPlayer(e.getPlayer());
        if (activity == null) {
            return;
        }
        activity.lastConsumeTime = System.currentTimeMillis();
    }
    
    @EventHandler
    void onInventoryClick(final InventoryClickEvent e) {
        // The clicker is a HumanEntity, which is not always a Player, so other entities are
        // skipped before the cast.
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        final PlayerActivity activity = PlayerActivity.forPlayer((Player)e.getWhoClicked());
        if (activity == null) {
            return;
        }
        activity.lastInventoryClickTime = System.currentTimeMillis();
    }
}
