/*
 * Names each kind of item trigger with its dotted text and passes a game event on to an item's
 * actions. Every trigger overload calls runActions on the given CustomItem with a target, this
 * constant as the trigger type, and a callback. The callback gives the event, item and stack to
 * the matching handle method on the object runActions passes in. The event's static type picks the
 * overload at compile time, so the caller chooses both the constant and the event.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.entity.Player;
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

public enum TriggerType {

    /**
     * Constants are grouped by source, and each text is the lowercase key that toString returns,
     * with a dot between a family prefix such as interact or placed_block and the variant.
     */
    BLOCK_BREAK("block_break"),

    ATTACK("attack"),
    KILL("kill"),
    INTERACT_ENTITY ("interact.entity"),
    INTERACT_LEFT("interact.left"),
    INTERACT_LEFT_SHIFT("interact.left_shift"),
    INTERACT_RIGHT("interact.right"),
    INTERACT_RIGHT_SHIFT("interact.right_shift"),
    /**
     * The mainhand and offhand families repeat the four left, right and shift variants of the
     * plain interact family under their own prefix, so INTERACT_OFFHAND_RIGHT_SHIFT renders as
     * interact_offhand.right_shift.
     */
    INTERACT_MAINHAND_LEFT("interact_mainhand.left"),
    INTERACT_MAINHAND_LEFT_SHIFT("interact_mainhand.left_shift"),
    INTERACT_MAINHAND_RIGHT("interact_mainhand.right"),
    INTERACT_MAINHAND_RIGHT_SHIFT("interact_mainhand.right_shift"),
    INTERACT_OFFHAND_LEFT("interact_offhand.left"),
    INTERACT_OFFHAND_LEFT_SHIFT("interact_offhand.left_shift"),
    INTERACT_OFFHAND_RIGHT("interact_offhand.right"),
    INTERACT_OFFHAND_RIGHT_SHIFT("interact_offhand.right_shift"),
    DROP("drop"),

    PICKUP("pickup"),

    EAT("eat"),
    DRINK("drink"),
    BOW_SHOT("bow_shot"),
    GUN_SHOT("gun_shot"),
    GUN_NO_AMMO("gun_no_ammo"),
    GUN_RELOAD("gun_reload"),
    BOOK_WRITE("book_write"),
    BOOK_READ("book_read"),

    FISHING_START("fishing_start"),
    FISHING_CAUGHT("fishing_caught"),
    FISHING_FAILED("fishing_failed"),
    FISHING_CANCEL("fishing_cancel"),
    FISHING_BITE("fishing_bite"),
    FISHING_IN_GROUND("fishing_in_ground"),

    WEAR("wear"),
    UNWEAR("unwear"),
    HELD("held"),
    UNHELD("unheld"),
    HELD_OFFHAND("held_offhand"),
    UNHELD_OFFHAND("unheld_offhand"),

    ITEM_THROW("item_throw"),

    ITEM_HIT_GROUND("item_hit_ground"),
    ITEM_HIT_ENTITY("item_hit_entity"),
    ITEM_BREAK("item_break"),

    PLACED_BLOCK_INTERACT("placed_block.interact"),
    PLACED_BLOCK_BREAK("placed_block.break"),

    PLACED_FURNITURE_INTERACT("placed_furniture.interact"),
    PLACED_FURNITURE_BREAK("placed_furniture.break"),

    /**
     * These four are marked deprecated, so any use of them raises compiler warnings, but they
     * still keep their text and can be passed to every trigger overload like any other constant.
     */
    @Deprecated
    PLACED_ARMORSTAND_INTERACT("placed_armorstand.interact"),
    @Deprecated
    PLACED_ARMORSTAND_BREAK("placed_armorstand.break"),
    @Deprecated
    PLACED_ITEMFRAME_INTERACT("placed_itemframe.interact"),
    @Deprecated
    PLACED_ITEMFRAME_BREAK("placed_itemframe.break"),

    ITEM_FRAME_PUT_ITEM("item_frame.put_item"),
    ITEM_FRAME_REMOVE_ITEM("item_frame.remove_item"),
    ARMOR_STAND_PUT_ITEM("armor_stand.put_item"),
    ARMOR_STAND_REMOVE_ITEM("armor_stand.remove_item"),

    /**
     * The three damaged-by-entity triggers share the suffix player_damaged_by_entity and differ
     * only in their prefix.
     */
    HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY("holding_item.player_damaged_by_entity"),
    HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY("holding_item_offhand.player_damaged_by_entity"),
    EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY("equipped_armor_item.player_damaged_by_entity"),

    BUCKET_EMPTY("bucket_empty"),
    BUCKET_FILL("bucket_fill"),

    /**
     * The lone semicolon closes the constant list after the trailing comma, so constants can be
     * added above it without editing the previous line.
     */
    ;

    /**
     * Set once by the constructor and exposed only through toString.
     */
    private final String text;

    TriggerType(String text) {
        this.text = text;
    }

    /**
     * Returns the dotted text rather than the constant name, so INTERACT_MAINHAND_LEFT prints as
     * interact_mainhand.left while name() still gives INTERACT_MAINHAND_LEFT, and valueOf accepts
     * only the constant name, not this text.
     */
    @Override
    public String toString() {
        return this.text;
    }

    /**
     * The player argument is the target passed to runActions, and the lambda captures ev, item and
     * stack so the handler gets the caller's own objects. Nothing ties the constant to the event
     * type, so ATTACK.trigger(blockBreakEvent, ...) compiles and runs with ATTACK.
     */
    public void trigger(BlockBreakEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleBlockBreak(ev, item, stack));
    }

    /**
     * Custom block breaks go to handleBlockWrapper rather than handleBlockBreak, so the two break
     * events reach different handlers.
     */
    public void trigger(CustomBlockBreakEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleBlockWrapper(ev, item, stack));
    }

    public void trigger(PlayerInteractEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleInteract(ev, item, stack));
    }

    public void trigger(EntityDamageByEntityEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleEntityDamage(ev, item, stack));
    }

    public void trigger(EntityDeathEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleEntityDeath(ev, item, stack));
    }

    public void trigger(PlayerInteractEntityEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleInteractEntity(ev, item, stack));
    }

    public void trigger(PlayerDropItemEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleDropItem(ev, item, stack));
    }

    public void trigger(EntityShootBowEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleShootBow(ev, item, stack));
    }

    /**
     * An ItemUseEvent is sent to handleEntityWrapper, with the player as the target as in the
     * overloads above.
     */
    public void trigger(ItemUseEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleEntityWrapper(ev, item, stack));
    }

    public void trigger(PlayerItemConsumeEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleConsume(ev, item, stack));
    }

    public void trigger(FoodLevelChangeEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleFoodLevel(ev, item, stack));
    }

    public void trigger(PlayerEditBookEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleEditBook(ev, item, stack));
    }

    public void trigger(PlayerFishEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleFish(ev, item, stack));
    }

    public void trigger(InventoryClickEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleInventoryClick(ev, item, stack));
    }

    public void trigger(ProjectileLaunchEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleProjectileLaunch(ev, item, stack));
    }

    public void trigger(ProjectileHitEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleProjectileHit(ev, item, stack));
    }

    public void trigger(PlayerItemHeldEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleItemHeld(ev, item, stack));
    }

    public void trigger(InventoryDragEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleInventoryDrag(ev, item, stack));
    }

    public void trigger(PlayerPickupItemEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handlePickupItem(ev, item, stack));
    }

    public void trigger(PlayerBucketEmptyEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleBucketEmpty(ev, item, stack));
    }

    public void trigger(PlayerBucketFillEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleBucketFill(ev, item, stack));
    }

    /**
     * ArmorEquipEvent comes from the LoneLibs armorequip package rather than Bukkit and is handed
     * to handleArmorEquip.
     */
    public void trigger(ArmorEquipEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleArmorEquip(ev, item, stack));
    }

    public void trigger(PlayerItemBreakEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleItemBreak(ev, item, stack));
    }

    public void trigger(PlayerSwapHandItemsEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handleSwapHands(ev, item, stack));
    }

    /**
     * Catch-all for player events. A call whose event is statically typed as PlayerEvent lands
     * here, while a subclass that has its own overload still picks that overload. So a
     * PlayerFishEvent held in a PlayerEvent variable goes to handlePlayerEvent, not handleFish.
     */
    public void trigger(PlayerEvent ev, CustomItem item, ItemStack stack, Player player) {
        item.runActions(player, this, p -> p.handlePlayerEvent(ev, item, stack));
    }

    /**
     * This and the next two overloads take no Player; the target for runActions comes from the
     * event, here its entity field.
     */
    public void trigger(EntityKilledEvent ev, CustomItem item, ItemStack stack) {
        item.runActions(ev.entity, this, p -> p.handleEntityKilled(ev, item, stack));
    }

    /**
     * An EntityContext is dispatched the same way, with its entity as the target and
     * handleEntityContext as the handler.
     */
    public void trigger(EntityContext ev, CustomItem item, ItemStack stack) {
        item.runActions(ev.entity, this, p -> p.handleEntityContext(ev, item, stack));
    }

    /**
     * Takes the target from the event's player field and passes the event to
     * handlePlayerDamagedByEntity.
     */
    public void trigger(PlayerDamagedByEntityEvent ev, CustomItem item, ItemStack stack) {
        item.runActions(ev.player, this, p -> p.handlePlayerDamagedByEntity(ev, item, stack));
    }
}
