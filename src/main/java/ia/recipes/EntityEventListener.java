/*
 * Bridges Bukkit entity, player, chunk and world events to the model renderers and emote sessions
 * reached through Config.getInstance(). Living entities get their renderer restored when a chunk
 * or world loads or item data reloads, and rendered ones are removed again on chunk unload.
 * Damage, death, combustion and portal events are passed on to the entity's ModeledEntity. Player
 * events stop emotes, detach passengers, update viewers and schedule an equipment refresh of the
 * emote renderer. register must run once so that these handlers, the 1.17+ entity-load listener
 * and four packet listeners become active.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import java.util.Objects;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityPortalExitEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.Plugin;
import org.spigotmc.event.entity.EntityDismountEvent;

public class EntityEventListener implements Listener
{
    /**
     * On servers at least v1_17_R1 entity loading is also handled by EntitiesLoadListener, and
     * onChunkLoad returns early when ChatVersionFlags.isAtLeast117 is set. The four packet
     * listeners go through ArrowUtil rather than Bukkit.
     */
    public void register(Plugin plugin)
    {
        Bukkit.getPluginManager().registerEvents(this, plugin);
        if (Version.isAtLeast(Version.v1_17_R1))
            Bukkit.getPluginManager().registerEvents(new EntitiesLoadListener(), plugin);
        ArrowUtil.register(new InteractEntityListener());
        ArrowUtil.register(new SteerVehicleListener());
        ArrowUtil.register(new MountSendListener());
        ArrowUtil.register(new RespawnListener());
    }

    /**
     * Does nothing unless the player has an emote renderer. A delay of 0 runs updateEquipment with
     * delayed=false; any other value is passed to Scheduler with delayed=true. For example,
     * swapping hands passes 5.
     */
    private static void refreshPlayerState(Player player, int delay)
    {
        ModeledEntity modeledEntity = Config.getInstance().getEmoteRenderer(player);
        if (modeledEntity == null) return;
        boolean delayed = delay != 0;
        Scheduler.schedule(modeledEntity::updateEquipment, delayed, delay);
    }

    /**
     * With onlyIfBlocksAdded true, chunks in which BlockUtil finds no custom blocks are skipped.
     * Both callers shown pass false, so every entity in the chunk reaches processEntity.
     */
    public static void processChunkEntities(ChunkEvent event, boolean onlyIfBlocksAdded)
    {
        if (onlyIfBlocksAdded && !BlockUtil.hasCustomBlocks(event.getChunk()))
            return;
        for (Entity entity : event.getChunk().getEntities())
            processEntity(entity);
    }

    /**
     * Objects.equals tolerates a null custom name. An armor stand named exactly IA_mount is
     * removed from the world and never restored, and players are never given a renderer.
     */
    private static void processEntity(Entity entity)
    {
        if (!(entity instanceof LivingEntity)) return;
        if (entity instanceof ArmorStand armorStand)
            if (Objects.equals(armorStand.getCustomName(), "IA_mount"))
            {
                armorStand.remove();
                return;
            }
        if (entity.getType() == EntityType.PLAYER) return;
        if (entity.getType() == EntityType.ITEM_FRAME) return;
        if (entity.getType() == EntityType.DROPPED_ITEM) return;
        Config.getInstance().restoreRenderer((LivingEntity) entity);
    }

    @EventHandler(ignoreCancelled = true)
    private void onEntityDismount(EntityDismountEvent event)
    {
        // Only riders that Config tracks as passengers are affected.
        if (!(event.getEntity() instanceof LivingEntity rider)) return;
        if (!Config.getInstance().isPassenger(rider)) return;
        // A player that Protocol reports as 1.16 is moved to the ground and the dismount goes
        // ahead. Any other rider has the dismount cancelled and stays seated.
        if (event.getEntity() instanceof Player player && Protocol.is_1_16(player))
            Config.getInstance().teleportToGround(((Player) event.getEntity()), false);
        else event.setCancelled(true);
    }

    /**
     * Runs at MONITOR but may still cancel the event. The victim's checks run first, and an early
     * return there also skips the damager's attack animation.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event)
    {
        ModeledEntity victim = Config.getInstance().getRendererByUuid(event.getEntity().getUniqueId());
        if (victim != null)
        {
            // While the victim model is attacking, a hit from a player who is not among its
            // viewers is cancelled before any effect plays.
            if (victim.attacking)
                if (event.getDamager() instanceof Player player)
                    if (!victim.hasViewer(player))
                    {
                        event.setCancelled(true);
                        return;
                    }
            if (victim.getEntity2() instanceof Player player)
            {
                // The flag is read only after a null check on the current animation, so a session
                // with no animation is left running.
                RenderSession session = Config.getInstance().getEmotePlayer(player);
                if (session != null)
                    if (session.renderer.getCurrentAnim() != null)
                        if (session.renderer.getCurrentAnim().cancelOnTakeDamage)
                            Config.getInstance().stopPlayerEmote(player);
            }
            if (event.getDamager() instanceof Player damager)
            {
                RenderSession session = Config.getInstance().getEmotePlayer(damager);
                if (session != null)
                    if (session.renderer.getCurrentAnim() != null)
                        if (session.renderer.getCurrentAnim().cancelOnDealDamage)
                            Config.getInstance().stopPlayerEmote(damager);
            }
            // A player cannot damage the model they are riding.
            if (event.getDamager() instanceof Player player)
                if (Config.getInstance().isPassengerOf(player, victim))
                {
                    event.setCancelled(true);
                    return;
                }
            victim.playDamage();
        }
        // This runs whether or not the victim has a renderer, as long as no return above was
        // taken. The attack animation starts at 0.
        ModeledEntity damager = Config.getInstance().getRendererByUuid(event.getDamager().getUniqueId());
        if (damager != null)
        {
            Animation attackAnim = damager.getAttackAnim();
            damager.playAnimClip(attackAnim, 0);
        }
    }

    /**
     * Damage from entities also reaches this handler, because it shares the EntityDamageEvent
     * handler list, and onEntityDamageByEntity already handles it. Player damage is ignored here
     * as well.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageEvent event)
    {
        if (event instanceof EntityDamageByEntityEvent)
            return;
        Entity entity = event.getEntity();
        if (entity.getType() == EntityType.PLAYER)
        {
            return;
        }
        ModeledEntity modeledEntity = Config.getInstance().getRendererByUuid(entity.getUniqueId());
        if (modeledEntity == null) return;
        // The fire flag is true only for FIRE, FIRE_TICK, HOT_FLOOR and LAVA, so fall damage, for
        // example, passes false.
        modeledEntity.playDamageEffect(event.getCause().equals(EntityDamageEvent.DamageCause.FIRE) || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK) || event.getCause().equals(EntityDamageEvent.DamageCause.HOT_FLOOR) || event.getCause().equals(EntityDamageEvent.DamageCause.LAVA));
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        // The player may quit within the 50-unit delay, so the task checks isOnline before showing
        // world models.
        Scheduler.runLater(() -> {
            if (!player.isOnline())
                return;
            Config.getInstance().showToWorldViewer(event.getPlayer());
        }, 50);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPlayerQuit(PlayerQuitEvent event)
    {
        // On quit the player's emote is stopped, they are detached as a passenger and removed as a
        // viewer from every model.
        Config.getInstance().stopPlayerEmote(event.getPlayer());
        Config.getInstance().removePassenger(event.getPlayer());
        Config.getInstance().removeViewerFromAll(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onGameModeChange(PlayerGameModeChangeEvent event)
    {
        Config.getInstance().stopPlayerEmote(event.getPlayer());
    }

    /**
     * There is no ignoreCancelled because this event cannot be cancelled. Passenger and emote are
     * cleared, the old world is left, and the viewer is then refreshed for the new world.
     */
    @EventHandler
    private void onChangedWorld(PlayerChangedWorldEvent event)
    {
        Config.getInstance().removePassenger(event.getPlayer());
        Config.getInstance().stopPlayerEmote(event.getPlayer());
        Config.getInstance().onPlayerLeaveWorld(event.getFrom(), event.getPlayer());
        Config.getInstance().refreshViewer(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerTeleport(PlayerTeleportEvent event)
    {
        // Only same-world teleports are handled here; a world change goes through onChangedWorld
        // instead.
        if (!(event.getFrom().getWorld().equals(event.getTo().getWorld())))
            return;
        // Teleports that SlotMapper reports as internal keep the passenger and the emote.
        if (SlotMapper.isInternalTeleport(event))
            return;
        Config.getInstance().removePassenger(event.getPlayer());
        Config.getInstance().stopPlayerEmote(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerPortal(PlayerPortalEvent event)
    {
        // A player who has a seat cannot use a portal.
        if (Config.getInstance().getSeat(event.getPlayer()) != null)
            event.setCancelled(true);
    }

    @EventHandler
    private void onEntityPortal(EntityPortalEvent event)
    {
        // Animations pause while the entity travels; onEntityPortalExit later shows it again.
        ModeledEntity r = Config.getInstance().getRendererOf(event.getEntity());
        if (r != null)
            r.pauseAll();
    }

    @EventHandler
    private void onEntityPortalExit(EntityPortalExitEvent event)
    {
        // An exit with no destination is ignored.
        if (event.getTo() == null) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;
        ModeledEntity renderer = Config.getInstance().getRendererOf(event.getEntity());
        if (renderer == null) return;

        // An attacking model is not shown to the world again, but its bones are always refreshed.
        if (!renderer.attacking)
            renderer.showToWorld(renderer.getWorld2());
        renderer.refreshBones();
    }

    @EventHandler
    private void onEntityDeath(EntityDeathEvent event)
    {
        // A dying player is only detached as a passenger; no model logic runs for players.
        LivingEntity entity = event.getEntity();
        if (entity.getType() == EntityType.PLAYER)
        {
            Config.getInstance().removePassenger(entity);
            return;
        }
        if (!Config.getInstance().isRendered(entity))
        {
            return;
        }
        ModeledEntity modeledEntity = Config.getInstance().getRendererByUuid((entity.getUniqueId()));
        if (modeledEntity == null)
        {
            return;
        }
        // Call a CustomEntityDeathEvent
        EventUtils.fireEvent(new CustomEntityDeathEvent(entity, modeledEntity));
        // Clear the vanilla drops unless the entity is set to drop items
        if (!modeledEntity.blueprint.canDropLoot)
            event.getDrops().clear();
        modeledEntity.removePassengers();
        // Play death animation, then remove the entity
        Animation deathAnimId = modeledEntity.getDeathAnim();
        // The model is removed only when the death animation completes, not at once.
        modeledEntity.playAnimClipThen(deathAnimId, 0, () -> Config.getInstance().stopAndRemove(modeledEntity, true, true));
    }

    /**
     * Handles only combustion that has neither a block nor an entity source, and cancels it when
     * the blueprint does not allow sun burning.
     */
    @EventHandler(ignoreCancelled = true)
    private void onEntityCombust(EntityCombustEvent event)
    {
        // EntityCombustByBlockEvent extends EntityCombustEvent
        if (event instanceof EntityCombustByBlockEvent)
            return;
        // EntityCombustByEntityEvent extends EntityCombustEvent
        if (event instanceof EntityCombustByEntityEvent)
            return;
        Entity entity = event.getEntity();
        // Entities that Config does not treat as custom are skipped before the renderer lookup.
        if (!Config.getInstance().isCustomEntity(entity))
            return;
        ModeledEntity modeledEntity = Config.getInstance().getRendererByUuid(entity.getUniqueId());
        if (modeledEntity != null)
        {
            if (!modeledEntity.blueprint.canSunBurn)
            {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerAnimation(PlayerAnimationEvent event)
    {
        // Only arm swings are handled. The open-inventory check lets them through only when the
        // player's own CRAFTING or CREATIVE view is open, so swings with a container open are
        // ignored.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) return;
        Player player = event.getPlayer();
        if (player.getOpenInventory().getType() != InventoryType.CRAFTING &&
                player.getOpenInventory().getType() != InventoryType.CREATIVE)
            return;
        if (player.getGameMode() == GameMode.ADVENTURE) return;
        if (player.getGameMode() == GameMode.SPECTATOR) return;
        // Adventure and spectator players are skipped, and so is any player that ActivityListener
        // marks as busy.
        if (ActivityListener.instance.isBusy(player)) return;
        Entity target = Config.getInstance().getTargetEntity(player);
        if (target == null) return;
        ModeledEntity modeledEntity = Config.getInstance().getRendererOf(target);
        // Swinging at the model the player rides is ignored. Otherwise SlotMapper handles the
        // swing and the equipment refresh runs immediately.
        if (Config.getInstance().isPassengerOf(player, modeledEntity)) return;
        SlotMapper.getInstance().handleSwing(player, target);
        refreshPlayerState(player, 0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onToggleSneak(PlayerToggleSneakEvent event)
    {
        Player player = event.getPlayer();
        RenderSession session = Config.getInstance().getEmotePlayer(player);
        if (session == null) return;
        // While an emote is playing, every sneak toggle is cancelled. The emote itself ends only
        // if there is no current animation or that animation has cancelOnSneak set.
        event.setCancelled(true);
        if (session.renderer.getCurrentAnim() == null || session.renderer.getCurrentAnim().cancelOnSneak)
        {
            session.renderer.getAnimator().finish(false, false);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onItemHeld(PlayerItemHeldEvent event)
    {
        // The held-item refresh runs after a delay of 2.
        refreshPlayerState(event.getPlayer(), 2);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onSwapHandItems(PlayerSwapHandItemsEvent event)
    {
        refreshPlayerState(event.getPlayer(), 5);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onDropItem(PlayerDropItemEvent event)
    {
        // Dropping an item refreshes at once.
        refreshPlayerState(event.getPlayer(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event)
    {
        // Only clicks made by players trigger a refresh.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        refreshPlayerState(player, 0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent event)
    {
        // A dying player's emote is stopped.
        Config.getInstance().stopPlayerEmote(event.getEntity());
    }

    @EventHandler
    private void onItemsAdderLoadData(ItemsAdderLoadDataEvent event)
    {
        // Every living entity in every loaded world is restored. Unlike processEntity, this pass
        // does not skip players or IA_mount armor stands.
        for (World world : Bukkit.getWorlds())
        {
            for (Entity entity : world.getEntities())
            {
                if (!(entity instanceof LivingEntity))
                    continue;
                Config.getInstance().restoreRenderer(((LivingEntity) entity));
            }
        }
        // The Citizens hook reloads only when custom entities are enabled; the MythicMobs hook
        // reloads whenever that plugin is present.
        if (Main.hasCitizens && PluginConfig.customEntitiesEnabled)
            CitizensHook.reload();
        if (Main.hasMythicMobs)
            MythicMobsHook.reload();
    }

    @EventHandler
    private void onChunkLoad(ChunkLoadEvent event)
    {
        if (ChatVersionFlags.isAtLeast117) // is handled by EntitiesLoadEvent already
            return;
        // do not process new chunks since there's nothing to render,
        // spawned entities will be handled by their respective event handlers
        if (event.isNewChunk())
            return;
        // Reached only for chunks that existed before, on servers where
        // ChatVersionFlags.isAtLeast117 is not set.
        processChunkEntities(event, false);
    }

    @EventHandler
    private void onChunkUnload(ChunkUnloadEvent event)
    {
        // Only rendered, non-player living entities are removed, so unrendered entities in the
        // unloading chunk are left alone.
        for (Entity entity : event.getChunk().getEntities())
        {
            if (!(entity instanceof LivingEntity)) continue;
            if (entity.getType() == EntityType.PLAYER) continue;
            if (entity.getType() == EntityType.ITEM_FRAME) continue;
            if (entity.getType() == EntityType.DROPPED_ITEM) continue;
            if (!Config.getInstance().isRendered(entity)) continue;

            Config.getInstance().removeCustomEntity(entity);
        }
    }

    @EventHandler
    private void onWorldLoad(WorldLoadEvent event)
    {
        // Uses the same filter as chunk loading, including removal of IA_mount armor stands.
        for (Entity entity : event.getWorld().getEntities())
            processEntity(entity);
    }
}
