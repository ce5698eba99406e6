/*
 * Routes Bukkit events that involve custom items to registered handlers and tracks per-item
 * cooldowns. Each event handler finds the relevant ItemStack, such as a held item, armor, bow,
 * projectile, bucket or cursor, resolves it through the registry and calls dispatch. Dispatch runs
 * every binding registered for the event's exact runtime class. Some handlers build their own
 * events instead: a LEFT_CLICK_AIR interact from arm swings, PlayerDamagedByEntityEvent for a
 * victim's gear, and EntityKilledEvent on melee kills. tryStartCooldown and isReady create timers
 * lazily in the shared CooldownManager, a repeating task prunes expired timers, and constructing a
 * new listener clears and unregisters the previous instance.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemActionListener implements Unregisterable {
    /**
     * The most recently constructed listener; each constructor call replaces it.
     */
    private static ItemActionListener instance;
    final Plugin plugin;
    final ItemManager registry;
    /**
     * Bindings keyed by event class; dispatch looks up event.getClass(), so a binding for a
     * superclass does not run for a subclass event.
     */
    public final HashMap<Class, List<EventBinding>> listenersByEvent = new HashMap<>();
    public final CooldownManager cooldowns = new CooldownManager();

    @Nullable
    public static ItemActionListener getInstance() {
        return instance;
    }

    public ItemActionListener(Plugin p, ItemManager registry) {
        // The old instance's timers and boss bars are dropped and it is unregistered before this
        // one registers itself.
        if (instance != null) {
            instance.cooldowns.clearAll();
            instance.unregister();
        }
        instance = this;
        this.plugin = p;
        this.registry = registry;

        EventUtils.registerOnce(this, plugin);
        // Pruning task, started with delay 12000 and period 24000 in Scheduler.runTimer's units.
        Scheduler.runTimer(task -> {
            for (Map.Entry<UUID, HashMap<String, DisplayTimer>> entry : cooldowns.playerEntries.entrySet()) {
                for (Iterator<Map.Entry<String, DisplayTimer>> it = entry.getValue().entrySet().iterator(); it.hasNext();) {
                    DisplayTimer displayTimer = it.next().getValue();
                    CustomItem ci = displayTimer.item;
                    long fistStartMillis = displayTimer.startTime;
                    // Timers with no item are never pruned here, and player maps that end up empty
                    // stay in playerEntries.
                    if (ci != null) {
                        for (Map.Entry<TriggerType, Long> dur : ci.actions.cooldowns.entrySet()) {
                            // A timer is removed once its elapsed time exceeds any one of the
                            // item's per-trigger durations, so the shortest one decides; for
                            // example, with durations of 5000 and 20000 ms, 6000 ms elapsed
                            // removes it.
                            if (System.currentTimeMillis() - fistStartMillis > dur.getValue()) {
                                it.remove();
                                // The break is needed because removing the same entry twice
                                // through the iterator would throw IllegalStateException.
                                break;
                            }
                        }
                    }
                }
            }
        }, 12000, 24000);
    }

    /**
     * Schedules the refresh task only when cooldown bars are enabled and the item manager reports
     * visible items; each call schedules another repeating task.
     */
    public void tickCooldowns() {
        if (PluginConfig.cooldownBarsEnabled && ItemManager.getInstance().hasVisibleItems()) {
            Scheduler.runTimer(task -> {
                if (cooldowns.playerEntries.size() == 0)
                    return;
                for (Map.Entry<UUID, HashMap<String, DisplayTimer>> entry : cooldowns.playerEntries.entrySet()) {
                    // This local shadows the cooldowns field and holds one player's timers keyed
                    // by item hash.
                    HashMap<String, DisplayTimer> cooldowns = entry.getValue();
                    if (cooldowns.size() == 0)
                        continue;

                    // Timers of offline or unknown players are skipped and left in place.
                    Player p = Bukkit.getPlayer(entry.getKey());
                    if (p != null && p.isOnline()) {
                        for (Map.Entry<String, DisplayTimer> val : cooldowns.entrySet()) {
                            DisplayTimer timer = val.getValue();
                            // Only timers that are already visible are refreshed; isReady redraws
                            // their progress, and its result hides the timer once the cooldown is
                            // over.
                            if (!timer.isVisible())
                                continue;
                            CustomItem item = timer.item;
                            if (item != null) {
                                if (item.hasCooldown()) {
                                    // isReady can create a timer and send a title or bar update as
                                    // a side effect, not just answer the question.
                                    boolean visible = !isReady(p, item);
                                    timer.setVisible(visible, p);
                                }
                            }
                        }
                    }
                }
            }, 1, PluginConfig.cooldownRefreshTicks);
        }
    }

    /**
     * Appends to the list for the event class, so registering the same binding twice makes it run
     * twice per event.
     */
    public void register(EventBinding binding) {
        var l = listenersByEvent.getOrDefault(binding.eventType, new ArrayList<>());
        l.add(binding);
        listenersByEvent.put(binding.eventType, l);
    }

    /**
     * Handlers run in registration order. A null item stops here, which lets callers such as
     * onProjectileLaunch and onFish pass registry results unchecked.
     */
    void dispatch(Event event, CustomItem item, ItemStack hand) {
        if (item == null)
            return;
        var l = listenersByEvent.get(event.getClass());
        if (l == null)
            return;
        for (EventBinding binding : l) {
            binding.handler.execute(event, item, hand);
        }
    }

    /**
     * Returns true without touching timers when the item has no cooldown, and false when it has no
     * display config. The entity is cast to Player, so a non-player throws ClassCastException.
     */
    public boolean tryStartCooldown(LivingEntity e, CustomItem customItem) {
        if (!customItem.hasCooldown())
            return true;
        Player player = (Player) e;
        final DisplayConfig cfg = customItem.getBehaviour();
        if (cfg == null)
            return false;
        AtomicBoolean didStart = new AtomicBoolean(false);
        // didStart records whether this factory was invoked, which the code treats as a newly
        // created timer for this player and item hash.
        DisplayTimer timer = ((DisplayTimer) dev.lone.LoneLibs.S.mapData(cooldowns.playerEntries, e.getUniqueId(), customItem.hash, c -> {
            didStart.set(true);

            return new DisplayTimer(customItem, ItemManager.getInstance().hudManager.getHud(player, cfg.hudId));
        }));

        // A new or expired timer counts as started and is restarted; an unexpired one keeps
        // running and false is returned, but the timer is made visible in every case.
        boolean success = didStart.get() || timer.isExpired();
        if (success) {
            timer.restart();
        }
        timer.setVisible(true, player);
        return success;
    }

    /**
     * Same guards as tryStartCooldown; if no timer exists yet one is created without restarting
     * it. While the timer has not expired, the player gets feedback matching the item's display
     * type and false is returned.
     */
    public boolean isReady(LivingEntity e, CustomItem customItem) {
        if (!customItem.hasCooldown())
            return true;

        Player player = (Player) e;
        final DisplayConfig cfg = customItem.getBehaviour();
        if (cfg == null)
            return false;
        boolean isReady = true;

        DisplayTimer timer = (DisplayTimer) dev.lone.LoneLibs.S.mapData(cooldowns.playerEntries, e.getUniqueId(), customItem.hash, c ->
                new DisplayTimer(customItem, ItemManager.getInstance().hudManager.getHud(player, cfg.hudId)));
        if (!timer.isExpired()) {
            isReady = false;
            long elapsed = timer.elapsed();
            switch (cfg.displayType) {
                case TITLE:
                    // The title is resent only when the shown second changes; sendTitle takes
                    // fade-in, stay and fade-out in ticks, with fade-in 15 on the first call and 0
                    // after.
                    if (timer.hasSecondChanged())
                        player.sendTitle(" ",
                                Main.lang.get("please-wait-events-cooldown").replace("{interval}", timer.getRemainingText()),
                                timer.isFirstCall() ? 15 : 0,
                                25,
                                0);

                    break;
                case HUD:
                    // Progress falls linearly from threshold to zero; for example, threshold 20,
                    // cooldown 4000 ms and 1000 ms elapsed give 20 - 1000*20/4000 = 15.
                    timer.setProgress(cfg.threshold - elapsed * cfg.threshold / customItem.getCooldownMillis(), player);
                    break;
                case BOSSBAR:
                    // The float cast avoids integer division; 1000 ms of a 4000 ms cooldown gives
                    // 1 - 0.25 = 0.75.
                    float progress = 1f - (float) elapsed / customItem.getCooldownMillis();
                    // One bar per player, created on first use and shared by every item; it stays
                    // in the map until the player quits or clearAll runs.
                    BossBar b = cooldowns.bossBars.computeIfAbsent(player, (p) -> {
                        BossBar bar = Bukkit.createBossBar(Main.lang.get("cooldown-bossbar-title"), cfg.getBarColor(), cfg.getBarStyle());
                        bar.setProgress(progress);
                        bar.addPlayer(player);
                        return bar;
                    });
                    b.setProgress(progress);
                    break;
            }
        }
        return isReady;
    }

    /**
     * Air clicks are excluded because no block is involved, so a DENY on block use does not apply
     * to them.
     */
    private boolean isBlockInteractionDenied(PlayerInteractEvent event) {
        return
                event.useInteractedBlock() == Event.Result.DENY
                        && event.getAction() != Action.RIGHT_CLICK_AIR
                        && event.getAction() != Action.LEFT_CLICK_AIR;
    }

    private boolean isItemInteractionDenied(PlayerInteractEvent event) {
        // Counts as denied only when both block use and item use are denied; either one alone
        // still lets onInteract dispatch.
        return this.isBlockInteractionDenied(event) && event.useItemInHand() == Event.Result.DENY;
    }

    /**
     * Not ignoreCancelled, so cancelled interacts still reach handlers unless item interaction is
     * fully denied.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    void onInteract(PlayerInteractEvent event) {
        if (isItemInteractionDenied(event)) {
            return;
        }
        ItemStack itemStack = event.getItem();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;

        dispatch(event, item, itemStack);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onArmSwing(PlayerAnimationEvent event) {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }
        // Swings that ActivityListener links to a recent left click, damage or item drop are
        // ignored; what remains is treated as a swing at air.
        if (ActivityListener.instance.hasRecentlyLeftClicked(event.getPlayer()))
            return;
        if (ActivityListener.instance.hasRecentlyDamaged(event.getPlayer()))
            return;
        if (ActivityListener.instance.hasRecentlyDroppedItem(event.getPlayer()))
            return;
        ItemStack itemInHand = event.getPlayer().getItemInHand();
        CustomItem item = registry.getCustomItemQuiet(itemInHand);
        if (item == null)
            return;
        PlayerRaycast raycast = new PlayerRaycast(event.getPlayer(), 6.2);
        // Only an entity hit beyond close range counts as a left click in the air
        if (raycast.trace(RayTarget.ENTITY) && raycast.hasHit()) {
            // An entity closer than 3.3 blocks ends here without dispatch; one at 4 blocks gets
            // the synthetic event below.
            if (raycast.getHitEntity().getLocation().distance(event.getPlayer().getLocation()) < 3.3) {
                return;
            }
            // The event is built here and passed straight to dispatch rather than fired through
            // Bukkit, so only this listener's bindings for PlayerInteractEvent see it, with no
            // clicked block.
            dispatch(new PlayerInteractEvent(event.getPlayer(), Action.LEFT_CLICK_AIR, event.getPlayer().getItemInHand(), null, event.getPlayer().getFacing()), item, itemInHand);
        }
    }

    @EventHandler(ignoreCancelled = true)
    void onEditBook(PlayerEditBookEvent e) {
        // The stack is read from the inventory slot the edit event names.
        ItemStack itemStack = e.getPlayer().getInventory().getItem(e.getSlot());
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onShootBow(EntityShootBowEvent e) {
        // Only player shooters are considered.
        if (e.getEntity().getType() != EntityType.PLAYER)
            return;
        ItemStack itemStack = e.getBow();
        BowItem item = (BowItem) registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onItemUse(ItemUseEvent e) {
        ItemStack itemStack = e.getUsedItem();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onProjectileLaunch(ProjectileLaunchEvent e) {
        if (!(e.getEntity().getShooter() instanceof Player))
            return;

        // The stack is taken from the projectile itself; null means it carries none.
        ItemStack itemStack = ItemUtils.getProjectileItem(e.getEntity());
        if (itemStack == null)
            return;

        dispatch(e, registry.getCustomItemQuiet(itemStack), itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onFish(PlayerFishEvent e) {
        // Returns the held custom fishing rod stack, or null when there is none, which ends the
        // handler.
        ItemStack itemStack = registry.getHeldCustomItem(e.getPlayer(), Material.FISHING_ROD);
        if (itemStack == null) {
            return;
        }
        dispatch(e, registry.getCustomItemQuiet(itemStack), itemStack);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onConsume(PlayerItemConsumeEvent event) {
        ItemStack itemStack = event.getItem();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(event, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventUtils.isCustomFoodEvent(event))
            return;
        if (event.getItem() == null)
            return;
        ItemStack itemStack = event.getItem();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;

        dispatch(event, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onDamageByEntity(EntityDamageByEntityEvent evt) {
        if (EventUtils.isCustomDamageEvent(evt))
            return;

        // Attacker side: the attacking player's main-hand item gets the original event.
        if (evt.getDamager() instanceof Player) {
            ItemStack itemInMainHand = ((Player) evt.getDamager()).getInventory().getItemInMainHand();
            CustomItem item = registry.getCustomItemQuiet(itemInMainHand);
            if (item != null) {
                dispatch(evt, item, itemInMainHand);
            }
        }
        // Victim side: each armor slot, then the main hand, then the off hand gets its own
        // PlayerDamagedByEntityEvent. The flag is true for armor and false for hands, so one hit
        // can dispatch several events.
        if (evt.getEntity() instanceof Player) {
            Player player = (Player) evt.getEntity();
            for (EquipmentSlot equipmentSlot : ItemUtils.armorSlots) {
                ItemStack i = player.getInventory().getItem(equipmentSlot);
                CustomItem item = registry.getCustomItemQuiet(i);
                if (item != null) {
                    dispatch(PlayerDamagedByEntityEvent.create(player, evt.getDamager(), true, equipmentSlot), item, i);
                }
            }

            {
                ItemStack itemInMainHand = player.getInventory().getItemInMainHand();
                CustomItem item = registry.getCustomItemQuiet(itemInMainHand);
                if (item != null) {
                    dispatch(PlayerDamagedByEntityEvent.create(player, evt.getDamager(), false, EquipmentSlot.HAND), item, itemInMainHand);
                }
            }
            {
                ItemStack itemInOffHand = player.getInventory().getItemInOffHand();
                CustomItem item = registry.getCustomItemQuiet(itemInOffHand);
                if (item != null) {
                    dispatch(PlayerDamagedByEntityEvent.create(player, evt.getDamager(), false, EquipmentSlot.OFF_HAND), item, itemInOffHand);
                }
            }
        }

    }

    @EventHandler(ignoreCancelled = true)
    void onInteractEntity(PlayerInteractEntityEvent e) {
        Player player = e.getPlayer();
        // The stack is picked from whichever hand the event reports.
        ItemStack itemInHand = (e.getHand() == EquipmentSlot.HAND) ? player.getInventory().getItemInMainHand() : player.getInventory().getItemInOffHand();
        CustomItem item = registry.getCustomItemQuiet(itemInHand);
        if (item == null)
            return;

        dispatch(e, item, itemInHand);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent e) {
        if (EventUtils.isCustomBreakEvent(e))
            return;
        // Creative-mode breaks dispatch nothing.
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
            return;

        ItemStack itemInMainHand = e.getPlayer().getInventory().getItemInMainHand();
        CustomItem item = registry.getCustomItemQuiet(itemInMainHand);
        if (item == null)
            return;

        dispatch(e, item, itemInMainHand);
    }

    @EventHandler(ignoreCancelled = true)
    void onDropItem(PlayerDropItemEvent e) {
        ItemStack itemStack = e.getItemDrop().getItemStack();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true)
    void onItemSpawn(PlayerHeldSlotEvent e) {
        ItemStack stack = e.getItemStack();
        CustomItem item = registry.getCustomItemQuiet(stack);
        if (item == null)
            return;
        // Dispatch is deferred through Scheduler.runSync, so handlers run after this event handler
        // returns, using the stack and item captured now.
        Scheduler.runSync(() -> {
            dispatch(e, item, stack);
        });
    }

    @EventHandler(ignoreCancelled = true)
    void onPickupItem(PlayerPickupItemEvent e) {
        ItemStack itemStack = e.getItem().getItemStack();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;

        dispatch(e, item, itemStack);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onBlockPlace(BlockPlaceEvent evt) {
        // Only placements that are allowed to build and are not marked as custom place events are
        // dispatched.
        if (evt.canBuild() && !EventUtils.isCustomPlaceEvent(evt)) {
            ItemStack itemInHand = evt.getItemInHand();
            CustomItem item = registry.getCustomItemQuiet(itemInHand);
            if (item == null)
                return;

            dispatch(evt, item, itemInHand);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onMultiPlace(BlockMultiPlaceEvent evt) {
        // This handler lacks ignoreCancelled, so it checks cancellation itself; dispatch's
        // exact-class lookup means only bindings for BlockMultiPlaceEvent run.
        if (evt.isCancelled() || !evt.canBuild())
            return;
        ItemStack itemInHand = evt.getItemInHand();
        CustomItem item = registry.getCustomItemQuiet(itemInHand);
        if (item == null)
            return;

        dispatch(evt, item, itemInHand);
    }

    @EventHandler
    void onInventoryClick(InventoryClickEvent e) {
        CustomItem item;
        ItemStack item2;
        // The clicked slot's item is preferred; the cursor item is used when the slot is null or
        // air.
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
            item = registry.getCustomItemQuiet(e.getCursor());
            item2 = e.getCursor();
        } else {
            item = registry.getCustomItemQuiet(e.getCurrentItem());
            item2 = e.getCurrentItem();
        }
        if (item != null)
            dispatch(e, item, item2);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBucketEmpty(PlayerBucketEmptyEvent e) {
        ItemStack itemStack = null;
        // Only water buckets count, and the main hand is checked before the off hand.
        if (e.getPlayer().getInventory().getItemInMainHand().getType() == Material.WATER_BUCKET) {
            itemStack = e.getPlayer().getInventory().getItemInMainHand();
        } else if (e.getPlayer().getInventory().getItemInOffHand().getType() == Material.WATER_BUCKET) {
            itemStack = e.getPlayer().getInventory().getItemInOffHand();
        }
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }


    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBucketFill(PlayerBucketFillEvent e) {
        ItemStack itemStack = null;
        // Only empty buckets count, and the main hand is checked before the off hand.
        if (e.getPlayer().getInventory().getItemInMainHand().getType() == Material.BUCKET) {
            itemStack = e.getPlayer().getInventory().getItemInMainHand();
        } else if (e.getPlayer().getInventory().getItemInOffHand().getType() == Material.BUCKET) {
            itemStack = e.getPlayer().getInventory().getItemInOffHand();
        }
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;

        dispatch(e, item, itemStack);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onItemBreak(PlayerItemBreakEvent e) {
        ItemStack itemStack = e.getBrokenItem();
        CustomItem item = registry.getCustomItemQuiet(itemStack);
        if (item == null)
            return;
        dispatch(e, item, itemStack);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onEntityDeath(EntityDeathEvent e) {
        // Only kills with a known killer and a recorded last damage cause go on.
        if (e.getEntity().getKiller() == null)
            return;
        if (e.getEntity().getLastDamageCause() == null)
            return;
        // Only direct melee and sweep attacks count; the killer's held item receives a new
        // EntityKilledEvent.
        if (e.getEntity().getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK
                || e.getEntity().getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            Player k = e.getEntity().getKiller();
            ItemStack itemStack = k.getItemInHand();
            CustomItem item = registry.getCustomItemQuiet(itemStack);
            if (item == null)
                return;
            dispatch(new EntityKilledEvent(k, e.getEntity()), item, itemStack);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onQuit(PlayerQuitEvent evt) {
        // Only the boss bar entry is dropped; timers in playerEntries are keyed by UUID and
        // remain, so cooldowns carry over if the player rejoins.
        cooldowns.removeBossBar(evt.getPlayer());
    }
}
