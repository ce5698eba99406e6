/*
 * Runs placed furniture: armor stands and item frames whose shown item is a custom item with a
 * "furniture" callback. The constructor binds placement and a horse-armor check to the item action
 * listener, while the Bukkit handlers cover sitting, interacting, breaking, dismounting,
 * armor-stand manipulation and suffocation while seated. Both sitting paths end in
 * trySitOnFurnitureChecked, which hands off to SeatManager. When a placement returns a seat
 * entity, the player is recorded in seatTracker, and the barrier and entity interaction handlers
 * return early for any tracked player.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.FurnitureInteractEvent;
import dev.lone.itemsadder.api.Events.FurniturePlaceEvent;

import java.util.function.BooleanSupplier;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.spigotmc.event.entity.EntityDismountEvent;

public class FurnitureListener extends ListenerBase {

	/**
	 * Registers this class as a Bukkit listener once, then binds four event types to the item
	 * action listener. That listener calls each lambda with the event, the custom item and the
	 * stack. BlockMultiPlaceEvent extends BlockPlaceEvent, so both events go through
	 * placeFurnitureOnBlock.
	 */
	public FurnitureListener(Plugin plugin) {
		var reg = ItemManager.getInstance();
		EventUtils.registerOnce(this, plugin);

		reg.itemActionListener.register(new EventBinding(BlockPlaceEvent.class, (e,c,s) -> placeFurnitureOnBlock((BlockPlaceEvent) e, c, s)));
		reg.itemActionListener.register(new EventBinding(BlockMultiPlaceEvent.class, (e,c,s) -> placeFurnitureOnBlock((BlockPlaceEvent) e, c, s)));
		reg.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (e,c,s) -> placeFurnitureOnClick((PlayerInteractEvent) e, c, s)));
		reg.itemActionListener.register(new EventBinding(InventoryClickEvent.class, (e, c, s) -> onHorseArmorClick((InventoryClickEvent) e, c, s)));
	}

	@EventAnnotation
	void placeFurnitureOnBlock(BlockPlaceEvent e, CustomItem c, ItemStack s) {
		// Custom items without a "furniture" callback keep their normal block placement.
		if (!c.callbacks.contains("furniture"))
			return;
		// Cancelled before the later checks, so a furniture item never places its vanilla block,
		// even when the checks below refuse the furniture.
		e.setCancelled(true);

		var block = e.getBlockPlaced();
		var player = e.getPlayer();

		// Without sneaking, a placement against an interactable block or trade machine counts as
		// using that block and places nothing; sneaking forces the placement.
		if (!e.getPlayer().isSneaking() && (BlockChecks.isInteractable(e.getBlockAgainst()) || ItemManager.isTradeMachine(e.getBlockAgainst())))
			return;

		if (FurnitureSeats.getSeat(player) != null)
			return;

		ArmorStandUtil armorStand = (ArmorStandUtil) c.callbacks.get("furniture");
		if (!Permissions.canPlaceFurniture(player, armorStand.getId()))
			return;

		// Other plugins can veto through FurniturePlaceEvent; a false result from fireEvent stops
		// the placement.
		if (!EventUtils.fireEvent(new FurniturePlaceEvent(player, armorStand)))
			return;

		// The orientation is the block face ActivityListener last recorded for the player, while
		// the click path takes the face from the event. place returns a seat entity or null, and
		// only a non-null seat is tracked.
		Entity seat = armorStand.place(s, block, e.getHand(), player, this, ActivityListener.instance.getLastBlockFace(player));
		if (seat != null) {
			ItemManager.getInstance().seatTracker.track(player, seat);
		}
	}

	@EventAnnotation
	void placeFurnitureOnClick(PlayerInteractEvent e, CustomItem c, ItemStack s) {
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		// A right-click on a barrier that seats the player uses up the click, so nothing is
		// placed.
		if (canSitOnClickedBarrier(e))
			return;

		// Items whose material is a block are left to the BlockPlaceEvent path, so this path
		// covers only non-block items.
		if (s.getType().isBlock())
			return;

		if (!c.callbacks.contains("furniture"))
			return;

		var block = e.getClickedBlock();
		if (!e.getPlayer().isSneaking() && block != null && (BlockChecks.isInteractable(block) || ItemManager.isTradeMachine(block)))
			return;

		// Once the item is known to be furniture, both vanilla uses are denied, even if a later
		// check stops the placement.
		e.setUseInteractedBlock(Result.DENY);
		e.setUseItemInHand(Result.DENY);

		if (e.getClickedBlock() == null)
			return;
		// The furniture goes into the block next to the clicked face; for example, clicking the
		// top of a block at y=64 targets y=65.
		block = e.getClickedBlock().getRelative(e.getBlockFace());



		var player = e.getPlayer();
		if (!BlockUtil.canBuild(block, player))
			return;

		// When the main hand holds furniture, the off-hand event is dropped, so one click places
		// one piece.
		if (e.getHand() == EquipmentSlot.OFF_HAND && ArmorStandUtil.isFurniture(e.getPlayer().getItemInHand()))
			return;

		// If a seat is resolved for the player, placement goes on only for a sneaking click on a
		// barrier.
		if (FurnitureSeats.getSeat(player) != null && (!e.getPlayer().isSneaking() || e.getClickedBlock().getType() != Material.BARRIER))
			return;

		ArmorStandUtil armorStand = (ArmorStandUtil) c.callbacks.get("furniture");
		if (!Permissions.canPlaceFurniture(player, armorStand.getId()))
			return;

		// Wall-mounted furniture is not placed into a block that overlaps the player.
		if (armorStand.isWallMounted() && BlockUtil.intersectsPlayer(player, block))
			return;

		if (!EventUtils.fireEvent(new FurniturePlaceEvent(player, armorStand)))
			return;

		Entity seat = armorStand.place(s, block, e.getHand(), player, this, e.getBlockFace());
		if (seat != null) {
			ItemManager.getInstance().seatTracker.track(player, seat);
		}
	}

	/**
	 * Returns true only for a main-hand, non-sneaking, not-riding right-click on a barrier whose
	 * resolved seat protection allows and trySitOnFurniture actually fills; every other case
	 * returns false and lets placement go on.
	 */
	boolean canSitOnClickedBarrier(PlayerInteractEvent e) {
		if(ItemUtils.isOffHandInteract(e))
			return false;

		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return false;

		if (e.getPlayer().isSneaking())
			return false;

		if (e.getPlayer().isInsideVehicle())
			return false;

		if (e.getClickedBlock().getType() != Material.BARRIER)
			return false;

		if (ItemManager.getInstance().seatTracker.isTracked(e.getPlayer()))
			return false;

		Entity seat = FurnitureSeats.getSeat(e.getPlayer());
		if (seat == null)
			return false;

		boolean ret = ProtectionPlugins.canSitOnFurniture(e.getPlayer(), seat, e);
		if (!ret)
			return false;

		if (!ret && !BlockUtil.canInteractWith(e.getClickedBlock(), e.getPlayer()))
			return false;

		return trySitOnFurniture(seat, e.getPlayer(), e, e.getClickedBlock());
	}

	/**
	 * First tries to seat the player on a clicked armor stand or item frame. The supplier defers
	 * the sneaking, riding and protection checks until trySitOnFurnitureChecked has confirmed the
	 * item can be sat on. After that it applies the protection checks, runs the interaction
	 * actions and rotates item frames.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	void onInteractAtEntity(PlayerInteractAtEntityEvent e) {
		if(ItemUtils.isOffHandInteract(e))
			return;

		if (ItemManager.getInstance().seatTracker.isTracked(e.getPlayer()))
			return;

		var rightClicked = e.getRightClicked();
		if (e.getRightClicked() instanceof ArmorStand || e.getRightClicked() instanceof ItemFrame)
			trySitOnFurnitureChecked(rightClicked, e.getPlayer(), e, null, () -> !e.getPlayer().isSneaking() && !e.getPlayer().isInsideVehicle() && ProtectionPlugins.canSitOnFurniture(e.getPlayer(), rightClicked, e));

		// For other entity types, trigger and item stay null.
		TriggerType trigger = null;
		ItemStack item;
		if (e.getRightClicked() instanceof ArmorStand) {
			if (!ProtectionPlugins.canInteract_placedArmorStand(e)) {
				e.setCancelled(true);
				return;
			}

			ArmorStand armorStand = (ArmorStand) e.getRightClicked();
			item = armorStand.getHelmet();
			trigger = TriggerType.PLACED_ARMORSTAND_INTERACT;
		} else if (e.getRightClicked() instanceof ItemFrame) {
			if (!ProtectionPlugins.canInteract_placedItemFrame(e)) {
				e.setCancelled(true);
				return;
			}

			ItemFrame itemFrame = (ItemFrame) e.getRightClicked();
			item = itemFrame.getItem();
			trigger = TriggerType.PLACED_ITEMFRAME_INTERACT;
		} else {
			item = null;
		}

		CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
		if (c == null) {
			return;
		}

		ArmorStandUtil furniture = (ArmorStandUtil) c.callbacks.get("furniture");
		if (furniture == null)
			return;

		if (!EventUtils.fireEvent(new FurnitureInteractEvent(e.getPlayer(), e.getRightClicked(), furniture))) {
			e.setCancelled(true);
			return;
		}

		// Actions for the general PLACED_FURNITURE_INTERACT trigger run before those for the
		// entity-specific trigger, and either may cancel the event.
		c.runActions(e.getPlayer(), TriggerType.PLACED_FURNITURE_INTERACT, action -> action.handleInteractEntity(e, c, item));
		c.runActions(e.getPlayer(), trigger, action -> action.handleInteractEntity(e, c, item));

		// Allow rotating furniture
		if (e.isCancelled())
			return;

		if (!furniture.canRotate())
			return;

		// A sneaking right-click on rotatable item-frame furniture turns its item one Rotation
		// step clockwise (45°) and plays the item-frame rotate sound.
		if (e.getRightClicked() instanceof ItemFrame && e.getPlayer().isSneaking()) {
			ItemFrame itemFrame = (ItemFrame) e.getRightClicked();
			itemFrame.setRotation(itemFrame.getRotation().rotateClockwise());
			SoundPlayer.play(e.getRightClicked().getLocation(), "entity.item_frame.rotate_item", SoundCategory.BLOCKS, 1f, 1f);
		}
	}

	/**
	 * A right-click on a barrier resolves its furniture through FurnitureSeats and runs its
	 * interaction actions when protection allows. It then tries to seat the player, which is
	 * allowed if either protection or barrier interaction allows it.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	void onInteractBarrier(PlayerInteractEvent e) {
		if(ItemUtils.isOffHandInteract(e))
			return;

		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		if (e.getClickedBlock().getType() != Material.BARRIER)
			return;

		// Players whom ActivityListener reports as recently damaged get no barrier interaction or
		// seating.
		if (ActivityListener.instance.hasRecentlyDamaged(e.getPlayer()))
			return;

		Entity seat = FurnitureSeats.getSeat(e.getPlayer());
		if (seat == null)
			return;

		if (ItemManager.getInstance().seatTracker.isTracked(e.getPlayer()))
			return;

		if (seat instanceof ArmorStand) {
			ArmorStand armorStand = (ArmorStand) seat;

			if (ProtectionPlugins.canInteract_placedArmorStand(e.getPlayer(), armorStand, e.isCancelled()))
				interactWithFurnitureItem(armorStand.getHelmet(), e, armorStand, TriggerType.PLACED_ARMORSTAND_INTERACT);
		} else if (seat instanceof ItemFrame) {
			ItemFrame itemFrame = (ItemFrame) seat;

			if (ProtectionPlugins.canInteract_placedItemFrame(e.getPlayer(), itemFrame, e.isCancelled()))
				interactWithFurnitureItem(itemFrame.getItem(), e, itemFrame, TriggerType.PLACED_ITEMFRAME_INTERACT);
		}

		trySitOnFurnitureChecked(seat, e.getPlayer(), e, e.getClickedBlock(), () -> !e.getPlayer().isSneaking() && !e.getPlayer().isInsideVehicle() && (ProtectionPlugins.canSitOnFurniture(e.getPlayer(), seat, e) || BlockUtil.canInteractWith(e.getClickedBlock(), e.getPlayer())));
	}

	/**
	 * Handle right-click furniture item interaction
	 */
	private void interactWithFurnitureItem(ItemStack item, PlayerInteractEvent e, Entity seat, TriggerType trigger) {
		// A vetoed FurnitureInteractEvent denies use of the clicked block and skips all actions.
		if (!CustomItem.isCustomItem(item))
			return;

		CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
		if (c == null) {
			return;
		}

		ArmorStandUtil furniture = (ArmorStandUtil) c.callbacks.get("furniture");
		if (!EventUtils.fireEvent(new FurnitureInteractEvent(e.getPlayer(), seat, furniture))) {
			e.setUseInteractedBlock(Result.DENY);
			return;
		}

		// When an action returns a result item, that item is applied to the seat entity, so
		// actions can swap the shown item; the general trigger runs before the specific one.
		c.runActions(e.getPlayer(), TriggerType.PLACED_FURNITURE_INTERACT, action -> {
			var result = action.handleInteract(e, c, item);
			if (result.item != null)
				ArmorStandUtil.applyItem(seat, result.item);
			return result;
		});
		c.runActions(e.getPlayer(), trigger, action -> {
			var result = action.handleInteract(e, c, item);
			if (result.item != null)
				ArmorStandUtil.applyItem(seat, result.item);
			return result;
		});
	}

	/**
	 * Seats the player with no extra condition, for callers that have already checked sneaking,
	 * riding and protection.
	 */
	private boolean trySitOnFurniture(Entity seat, Player player, Cancellable cancellable, Block clickedBlock) {
		return trySitOnFurnitureChecked(seat, player, cancellable, clickedBlock, null);
	}

	/**
	 * Try to sit the player on furniture.
	 *
	 * @param condition an extra check, or null to skip it
	 * @return true if the player got seated
	 */
	private boolean trySitOnFurnitureChecked(Entity seat, Player player, Cancellable cancellable, Block clickedBlock, BooleanSupplier condition) {
		// Callers pass only armor stands or item frames; any other entity would fail the ItemFrame
		// cast.
		ItemStack item;
		if (seat instanceof ArmorStand)
			item = ((ArmorStand) seat).getHelmet();
		else
			item = ((ItemFrame) seat).getItem();

		if (!CustomItem.isCustomItem(item))
			return false;

		CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
		if (c == null) {
			return false;
		}

		// Both callbacks are required: "furniture_sit" supplies the SeatSettings and "furniture"
		// supplies the ArmorStandUtil.
		if (!c.callbacks.contains("furniture_sit") || !c.callbacks.contains("furniture"))
			return false;

		if (condition != null && !condition.getAsBoolean())
			return false;

		// The event is cancelled as soon as the item can be sat on and the condition holds, even
		// if a check below then stops the seating.
		cancellable.setCancelled(true);

		ArmorStandUtil furniture = (ArmorStandUtil) c.callbacks.get("furniture");
		if (furniture == null)
			return false;

		if (SeatManager.getInstance().isSeated(player))
			return false;

		// The clicked block's box, shrunk by 0.3 on each side, must lie inside the furniture's
		// box. A 1×1×1 barrier becomes a 0.4-wide box at its centre, so a barrier the furniture
		// only partly covers does not seat the player.
		if (clickedBlock != null && !seat.getBoundingBox().contains(clickedBlock.getBoundingBox().clone().expand(-0.3)))
			return false;

		var s = (SeatSettings) c.callbacks.get("furniture_sit");
		// Seat offset and centring come from SeatSettings, and gravity and small size come from
		// the furniture.
		return SeatManager.getInstance().seatPlayer(player, seat, clickedBlock, s.getSeatOffset(), furniture.hasGravity(), furniture.isSmall(), true, s.isSeatCentered());
	}

	/**
	 * A player's hit breaks a placed furniture: its break triggers run, the entity and any seat on
	 * it are removed and the shown item drops, except in creative. Without the break permission
	 * the hit is only cancelled.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	void onHitFurniture(EntityDamageByEntityEvent e) {
		// Only a hit from a player can break furniture; other damagers are ignored.
		if (!(e.getDamager() instanceof Player player))
			return;

		Entity entity = e.getEntity();
		ItemStack item;
		TriggerType trigger;
		if (entity instanceof ArmorStand) {
			item = ((ArmorStand) entity).getHelmet();
			trigger = TriggerType.PLACED_ARMORSTAND_BREAK;
		} else if (entity instanceof ItemFrame) {
			item = ((ItemFrame) entity).getItem();
			trigger = TriggerType.PLACED_ITEMFRAME_BREAK;
		} else
			return;

		CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
		if (c == null || !c.callbacks.contains("furniture"))
			return;

		// The vanilla damage never applies: the furniture is removed here instead.
		e.setCancelled(true);
		// Without the break permission the event stays cancelled and nothing else happens.
		if (!Permissions.canBreakFurniture(player, ((ArmorStandUtil) c.callbacks.get("furniture")).getId()))
			return;

		c.runActions(player, TriggerType.PLACED_FURNITURE_BREAK, action -> action.handleEntityDamage(e, c, item));
		c.runActions(player, trigger, action -> action.handleEntityDamage(e, c, item));

		// Any seat tied to the furniture is removed before the entity itself.
		SeatManager.getInstance().removeSeatOf(entity);
		entity.remove();
		// The dropped item is the shown item read before the removal.
		if (player.getGameMode() != GameMode.CREATIVE)
			ChunkUtil.dropItem(entity.getLocation(), item);
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onEntityDismount(EntityDismountEvent event) {
		Entity seat = event.getDismounted();

		// Check if it's a furniture seat.
		if (!(seat instanceof ArmorStand) || event.getEntity().getType() != EntityType.PLAYER || !SeatManager.getInstance().isSeated((Player) event.getEntity()))
			return;

		SeatManager.getInstance().removeSeat((Player) event.getEntity());
		event.getEntity().teleport(event.getEntity().getLocation().add(0, 0.5, 0));
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	void onArmorStandManipulate(PlayerArmorStandManipulateEvent e) {
		// Blocks equipment swaps on armor stands that carry a furniture item, so the shown helmet
		// can't be taken.
		ItemStack item = e.getRightClicked().getHelmet();
		if (!CustomItem.isCustomItem(item))
			return;

		CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
		if (c == null) {
			return;
		}

		if (!c.callbacks.contains("furniture"))
			return;

		e.setCancelled(true);
	}

	/**
	 * Prevent seated players from suffocating in their seat
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	void onSuffocationDamage(EntityDamageEvent e) {
		if (e.getEntity().getType() != EntityType.PLAYER)
			return;

		if (e.getCause() != DamageCause.SUFFOCATION)
			return;

		if (!SeatManager.getInstance().isSeated((Player) e.getEntity()))
			return;

		e.setCancelled(true);
	}

	@EventAnnotation
	private void onHorseArmorClick(InventoryClickEvent e, CustomItem c, ItemStack s) {
		// Cancels clicks in a horse inventory for a leather-horse-armor custom item that has at
		// least one callback.
		if (!(e.getInventory() instanceof HorseInventory))
			return;

		if (c.getType() != Material.LEATHER_HORSE_ARMOR)
			return;

		if (c.callbacks.entries.size() > 0) {
			e.setCancelled(true);
		}
	}
}
