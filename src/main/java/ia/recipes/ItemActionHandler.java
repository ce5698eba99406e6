/*
 * Lets one handle method serve every event an item action can react to. Each default method takes
 * the player and, where relevant, the block from its event and forwards to handle. An
 * implementation therefore overrides handle for common logic and only the typed methods whose
 * event needs special treatment. Block events go through handleBlockEvent, which itself defaults
 * to handle and gives a second override point for actions that care about the block. Listeners
 * call the typed method that matches their event, as the armor, book, bow and fishing listeners
 * do.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public interface ItemActionHandler {
    //Used by default
    ActionResult handle(Event event, CustomItem customItem, ItemStack item, Player player);

    /**
     * Override point for actions that need the affected block. The block can be null, since
     * handleInteract passes getClickedBlock, which is null for clicks in the air.
     */
    default ActionResult handleBlockEvent(Event event, Block block, CustomItem customItem, ItemStack item, Player player) {
        return handle(event, customItem, item, player);
    }

    default ActionResult handleBlockBreak(BlockBreakEvent event, CustomItem customItem, ItemStack item) {
        return handleBlockEvent(event, event.getBlock(), customItem, item, event.getPlayer());
    }

    /**
     * A custom block break takes the same path as a vanilla break, so actions treat both alike.
     */
    default ActionResult handleBlockWrapper(CustomBlockBreakEvent event, CustomItem customItem, ItemStack item) {
        return handleBlockEvent(event, event.getBlock(), customItem, item, event.getPlayer());
    }

    default ActionResult handleInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack item) {
        return handleBlockEvent(event, event.getClickedBlock(), customItem, item, event.getPlayer());
    }

    /**
     * The damager is cast to Player, so damage from a mob or projectile throws ClassCastException;
     * callers must check the damager first.
     */
    default ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getDamager());
    }

    /**
     * getKiller is null when no player dealt the killing blow, and handle then gets a null player.
     */
    default ActionResult handleEntityDeath(EntityDeathEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getEntity().getKiller());
    }

    default ActionResult handleInteractEntity(PlayerInteractEntityEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handleDropItem(PlayerDropItemEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handlePlayerWrapper(PlayerHeldSlotEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * The shooting entity is cast to Player, so a bow shot by a mob fails the cast.
     */
    default ActionResult handleShootBow(EntityShootBowEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getEntity());
    }

    /**
     * The event's shooter is likewise cast to Player.
     */
    default ActionResult handleEntityWrapper(ItemUseEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getShooter());
    }

    default ActionResult handleConsume(PlayerItemConsumeEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * The food change belongs to a HumanEntity, and the cast assumes it is a Player.
     */
    default ActionResult handleFoodLevel(FoodLevelChangeEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getEntity());
    }

    default ActionResult handleEditBook(PlayerEditBookEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handleFish(PlayerFishEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * getWhoClicked returns a HumanEntity, which is cast to Player here and in
     * handleInventoryDrag.
     */
    default ActionResult handleInventoryClick(InventoryClickEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getWhoClicked());
    }

    /**
     * A projectile's shooter can be a block source or a mob, which fails the cast, or null, which
     * is passed on as a null player.
     */
    default ActionResult handleProjectileLaunch(ProjectileLaunchEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getEntity().getShooter());
    }

    /**
     * Uses the same shooter cast as handleProjectileLaunch, applied when the projectile lands.
     */
    default ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getEntity().getShooter());
    }

    default ActionResult handleItemHeld(PlayerItemHeldEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handleInventoryDrag(InventoryDragEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, (Player) event.getWhoClicked());
    }

    default ActionResult handlePickupItem(PlayerPickupItemEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * Both bucket events go through handleBlockEvent with the event's block.
     */
    default ActionResult handleBucketEmpty(PlayerBucketEmptyEvent event, CustomItem customItem, ItemStack item) {
        return handleBlockEvent(event, event.getBlock(), customItem, item, event.getPlayer());
    }

    default ActionResult handleBucketFill(PlayerBucketFillEvent event, CustomItem customItem, ItemStack item) {
        return handleBlockEvent(event, event.getBlock(), customItem, item, event.getPlayer());
    }

    /**
     * Serves both WEAR and UNWEAR; the event's old and new pieces tell them apart.
     */
    default ActionResult handleArmorEquip(ArmorEquipEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handleItemBreak(PlayerItemBreakEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    default ActionResult handleSwapHands(PlayerSwapHandItemsEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * Fallback for any player event that has no dedicated method.
     */
    default ActionResult handlePlayerEvent(PlayerEvent event, CustomItem customItem, ItemStack item) {
        return handle(event, customItem, item, event.getPlayer());
    }

    /**
     * This and the following wrapper types carry the player as a field rather than through a
     * getter, and it is passed to handle unchanged.
     */
    default ActionResult handleEntityKilled(EntityKilledEvent entityKilledEvent, CustomItem customItem, ItemStack item) {
        return handle(entityKilledEvent, customItem, item, entityKilledEvent.player);
    }

    default ActionResult handleEntityContext(EntityContext entityContext, CustomItem customItem, ItemStack item) {
        return handle(entityContext, customItem, item, entityContext.player);
    }

    default ActionResult handlePlayerDamagedByEntity(PlayerDamagedByEntityEvent playerDamagedByEntityEvent, CustomItem customItem, ItemStack item) {
        return handle(playerDamagedByEntityEvent, customItem, item, playerDamagedByEntityEvent.player);
    }

    default ActionResult handleWrappedPlayer(PlayerWrapper playerWrapper, CustomItem customItem, ItemStack item) {
        return handle(playerWrapper, customItem, item, playerWrapper.player);
    }
}
