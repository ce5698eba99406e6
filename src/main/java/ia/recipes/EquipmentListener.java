/*
 * Turns player activity and equipment changes into custom-item trigger actions. Events that arrive
 * through manager.itemActionListener come with the custom item and stack already resolved, and the
 * handle* methods bound in the constructor only pick the TriggerType or types to run. Inventory,
 * hand-swap, held-slot, item-frame and armor-stand events come straight from Bukkit, and those
 * handlers resolve items themselves through getCustomItemQuiet. A repeating task started by
 * startEquipmentWatch polls each online player's six equipment slots. It compares them against a
 * static per-player snapshot and fires wear, held and unheld actions on change; removeSlot and
 * removeItem edit that same snapshot from outside.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.Glow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Listener instance that wires item triggers; the equipment snapshot and polling task are static,
 * so they are shared by every instance.
 */
public class EquipmentListener implements Unregisterable {
    /**
     * Used by the Bukkit-registered handlers to resolve custom items; the static helpers and the
     * polling task use ItemManager.getInstance() instead.
     */
    private final ItemManager manager;
    /**
     * Outer map is keyed by player and holds, per player, a plain HashMap from EquipmentSlot to
     * the CustomItem last seen there (null when the slot held no custom item). Only the outer map
     * is synchronized; the inner maps are read and changed by the timer and by
     * removeSlot/removeItem.
     */
    private static final Map<Object, Object> equippedItems = Collections.synchronizedMap(new HashMap<>());
    /**
     * Handle of the current equipment poll; static so a newly built listener can cancel the one
     * started earlier.
     */
    private static BukkitTask task;
    /**
     * Registers this object for Bukkit events through EventUtils.registerOnce, then binds twelve
     * event classes to handlers. Each lambda casts the generic event back to its concrete type
     * before calling the matching handle* method with the resolved custom item and stack.
     */
    public EquipmentListener(Plugin plugin, ItemManager manager) {
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
        manager.itemActionListener.register(new EventBinding(
                EntityDamageByEntityEvent.class,
                (event, customItem, item) -> handleDamageByEntity((EntityDamageByEntityEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerDamagedByEntityEvent.class,
                (event, customItem, item) -> handleEquippedDamaged((PlayerDamagedByEntityEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                EntityKilledEvent.class,
                (event, customItem, item) -> handleKill((EntityKilledEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerInteractEntityEvent.class,
                (event, customItem, item) -> handleInteractEntity((PlayerInteractEntityEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerInteractEvent.class,
                (event, customItem, item) -> handleInteract((PlayerInteractEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                BlockBreakEvent.class,
                (event, customItem, item) -> handleBlockBreak((BlockBreakEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerDropItemEvent.class,
                (event, customItem, item) -> handleDrop((PlayerDropItemEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerHeldSlotEvent.class,
                (event, customItem, item) -> handleHeldSlotEvent((PlayerHeldSlotEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerPickupItemEvent.class,
                (event, customItem, item) -> handlePickup((PlayerPickupItemEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerBucketEmptyEvent.class,
                (event, customItem, item) -> handleBucketEmpty((PlayerBucketEmptyEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerBucketFillEvent.class,
                (event, customItem, item) -> handleBucketFill((PlayerBucketFillEvent) event, customItem, item)
        ));
        manager.itemActionListener.register(new EventBinding(
                PlayerItemBreakEvent.class,
                (event, customItem, item) -> handleItemBreak((PlayerItemBreakEvent) event, customItem, item)
        ));
        // Stops any poll left from an earlier listener; no new poll runs until startEquipmentWatch
        // is called, so construction must come before that call.
        if (task != null) task.cancel();
    }
    /**
     * Starts a repeating poll that detects equipment changes by diffing snapshots rather than
     * listening for events, which catches changes no event reports.
     */
    public void startEquipmentWatch() {
        // Nothing is scheduled when wear/held handling is disabled or no item defines equipment
        // triggers, so removeSlot/removeItem then find no snapshots either.
        if (!PluginConfig.handleWearHeldActions || !ItemEvents.hasEquipmentEvents) return;
        // The same numeric value 30 is passed as both scheduling arguments of Scheduler.runTimer.
        task = Scheduler.runTimer(runnable -> {
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                final ItemManager itemManager = ItemManager.getInstance();
                final PlayerInventory inventory = player.getInventory();
                // Fetches or creates this player's snapshot map; a new empty map marks the
                // player's first pass.
                final Map<Object, CustomItem> oldSlots = (Map<Object, CustomItem>) equippedItems.computeIfAbsent(
                        player, k -> new HashMap<>()
                );
                // An empty snapshot skips comparison, so a player's first pass fires no events and
                // only records what is currently equipped.
                if (oldSlots.size() > 0) { // If false first loop
                    final List<SlotChange> events = new ArrayList<>();
                    // Walks only the slots still present in the snapshot; a slot removed through
                    // removeSlot or removeItem is not compared on this pass, so no change fires
                    // for it, and it is filled again at the end of the loop.
                    final Iterator<Map.Entry<Object, CustomItem>> oldSlotsIterator = oldSlots.entrySet().iterator();
                    while (oldSlotsIterator.hasNext()) {
                        final Map.Entry<Object, CustomItem> entry = oldSlotsIterator.next();
                        final CustomItem oldCustomItem = entry.getValue();
                        final EquipmentSlot slot = (EquipmentSlot) entry.getKey();
                        // Looks up the current item in the same slot; when no custom item
                        // resolves, the null result is compared against the old value.
                        final CustomItem newCustomItem = itemManager.getCustomItemQuiet(inventory.getItem(slot));
                        // Any difference, including custom to null or null to custom, produces one
                        // SlotChange carrying both the old and the new item.
                        if (!CustomItem.isSame(newCustomItem, oldCustomItem)) {
                            // Armor slots keep WEAR/UNWEAR; HAND maps to HELD/UNHELD and OFF_HAND
                            // to HELD_OFFHAND/UNHELD_OFFHAND. For example, swapping one custom
                            // sword in the main hand for another yields HELD and UNHELD for that
                            // slot.
                            TriggerType equipAction = TriggerType.WEAR;
                            TriggerType removeAction = TriggerType.UNWEAR;
                            if (!ItemUtils.isArmorSlot(slot)) {
                                switch (slot) {
                                    case HAND:
                                        equipAction = TriggerType.HELD;
                                        removeAction = TriggerType.UNHELD;
                                        break;
                                    case OFF_HAND:
                                        equipAction = TriggerType.HELD_OFFHAND;
                                        removeAction = TriggerType.UNHELD_OFFHAND;
                                        break;
                                }
                            }
                            events.add(new SlotChange(
                                            player,
                                    equipAction,
                                    removeAction,
                                            oldCustomItem,
                                            newCustomItem)
                            );
                            // Removing the changed entry is harmless because all six slots are
                            // written again below before the next pass.
                            oldSlotsIterator.remove();
                        }
                    }
                    // The list is complete before it is handed to the async task and is not
                    // touched afterwards by this thread.
                    if (events.size() > 0) {
                        // Runs the item actions outside the poll; each SlotChange runs its main
                        // item with actionType and its other item with altActionType, skipping
                        // whichever is null, such as the old side of a freshly filled slot.
                        Scheduler.runAsync(() -> {
                            for (SlotChange changeEvent : events) {
                                if (changeEvent.mainItem != null) {
                                    changeEvent.mainItem.runActions(
                                            player,
                                            changeEvent.actionType,
                                            action -> action.handleWrappedPlayer(
                                                    new PlayerWrapper(player),
                                                    changeEvent.mainItem,
                                                    changeEvent.mainStack
                                            )
                                    );
                                }
                                if (changeEvent.otherItem != null) {
                                    changeEvent.otherItem.runActions(
                                            player,
                                            changeEvent.altActionType,
                                            action -> action.handleWrappedPlayer(
                                                    new PlayerWrapper(player),
                                                    changeEvent.otherItem,
                                                    changeEvent.otherStack
                                            )
                                    );
                                }
                            }
                        });
                    }
                }
                // Refreshes all six tracked slots every pass, so the next pass compares against
                // the current state and restores any slots removed externally.
                oldSlots.put(EquipmentSlot.HEAD, itemManager.getCustomItemQuiet(inventory.getHelmet()));
                oldSlots.put(EquipmentSlot.CHEST, itemManager.getCustomItemQuiet(inventory.getChestplate()));
                oldSlots.put(EquipmentSlot.LEGS, itemManager.getCustomItemQuiet(inventory.getLeggings()));
                oldSlots.put(EquipmentSlot.FEET, itemManager.getCustomItemQuiet(inventory.getBoots()));
                oldSlots.put(EquipmentSlot.HAND, itemManager.getCustomItemQuiet(inventory.getItemInMainHand()));
                oldSlots.put(EquipmentSlot.OFF_HAND, itemManager.getCustomItemQuiet(inventory.getItemInOffHand()));
            }
        }, 30L, 30L);
    }
    /**
     * Runs ATTACK actions with the damager as the acting entity, unless EventUtils.isCalledFrom()
     * reports true, in which case nothing runs.
     */
    @EventAnnotation
    void handleDamageByEntity(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack stack) {
        if (EventUtils.isCalledFrom()) return;
        customItem.runActions(event.getDamager(), TriggerType.ATTACK, action -> action.handleEntityDamage(event, customItem, stack));
    }
    /**
     * The flag is checked first, so a flagged event fires the armor trigger even when slot is
     * HAND. With flag false and a slot other than HAND or OFF_HAND, nothing fires.
     */
    @EventAnnotation
    void handleEquippedDamaged(PlayerDamagedByEntityEvent event, CustomItem customItem, ItemStack stack) {
        if (event.flag) {
            TriggerType.EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY.trigger(event, customItem, stack);
        } else if (event.slot == EquipmentSlot.HAND) {
            TriggerType.HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY.trigger(event, customItem, stack);
        } else if (event.slot == EquipmentSlot.OFF_HAND) {
            TriggerType.HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY.trigger(event, customItem, stack);
        }
    }
    /**
     * Uses the player carried on the event as the actor for KILL actions.
     */
    @EventAnnotation
    void handleKill(EntityKilledEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.player, TriggerType.KILL, action -> action.handleEntityKilled(event, customItem, stack));
    }
    /**
     * INTERACT_ENTITY fires for every right-clicked entity. For an item frame whose current item
     * is air, the item is being placed, so ITEM_FRAME_PUT_ITEM fires, followed by both UNHELD and
     * UNHELD_OFFHAND, since the hand used is not checked.
     */
    @EventAnnotation
    void handleInteractEntity(PlayerInteractEntityEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.INTERACT_ENTITY, action -> action.handleInteractEntity(event, customItem, stack));
        final Entity clickedEntity = event.getRightClicked();
        if (EntityTypeUtil.isItemFrame(clickedEntity.getType())) {
            final ItemFrame itemDisplay = (ItemFrame) clickedEntity;
            if (itemDisplay.getItem().getType().isAir()) {
                customItem.runActions(event.getPlayer(), TriggerType.ITEM_FRAME_PUT_ITEM, action -> action.handleInteractEntity(event, customItem, stack));
                customItem.runActions(event.getPlayer(), TriggerType.UNHELD, action -> action.handleInteractEntity(event, customItem, stack));
                customItem.runActions(event.getPlayer(), TriggerType.UNHELD_OFFHAND, action -> action.handleInteractEntity(event, customItem, stack));
            }
        }
    }
    /**
     * Each click fires a generic trigger and then a hand-specific one; any hand other than HAND
     * counts as off hand. For example, a sneaking main-hand left click on a block fires
     * INTERACT_LEFT_SHIFT then INTERACT_MAINHAND_LEFT_SHIFT. Actions other than the four click
     * kinds fire nothing.
     */
    @EventAnnotation
    void handleInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack stack) {
        final Player player = event.getPlayer();
        // Check left/right click
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (player.isSneaking()) {
                customItem.onInteract(TriggerType.INTERACT_LEFT_SHIFT, event, stack);
                // Check main/offhand
                if (event.getHand() == EquipmentSlot.HAND) {
                    customItem.onInteract(TriggerType.INTERACT_MAINHAND_LEFT_SHIFT, event, stack);
                } else {
                    customItem.onInteract(TriggerType.INTERACT_OFFHAND_LEFT_SHIFT, event, stack);
                }
            } else {
                customItem.onInteract(TriggerType.INTERACT_LEFT, event, stack);
                // Check main/offhand
                if (event.getHand() == EquipmentSlot.HAND) {
                    customItem.onInteract(TriggerType.INTERACT_MAINHAND_LEFT, event, stack);
                } else {
                    customItem.onInteract(TriggerType.INTERACT_OFFHAND_LEFT, event, stack);
                }
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Ignore right click if block is custom
            if (event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR &&
                    ItemManager.isCustomBlock(event.getClickedBlock()) && event.getClickedBlock().getType() != Material.NOTE_BLOCK)
                return;

            // Right clicks reach here only when no block was clicked, the block is air, it is not
            // custom, or it is a custom block of note block type.
            if (player.isSneaking()) {
                customItem.onInteract(TriggerType.INTERACT_RIGHT_SHIFT, event, stack);
                // Check main/offhand
                if (event.getHand() == EquipmentSlot.HAND) {
                    customItem.onInteract(TriggerType.INTERACT_MAINHAND_RIGHT_SHIFT, event, stack);
                } else {
                    customItem.onInteract(TriggerType.INTERACT_OFFHAND_RIGHT_SHIFT, event, stack);
                }
            } else {
                customItem.onInteract(TriggerType.INTERACT_RIGHT, event, stack);
                // Check main/offhand
                if (event.getHand() == EquipmentSlot.HAND) {
                    customItem.onInteract(TriggerType.INTERACT_MAINHAND_RIGHT, event, stack);
                } else {
                    customItem.onInteract(TriggerType.INTERACT_OFFHAND_RIGHT, event, stack);
                }
            }
        }
    }
    /**
     * A broken durable item cancels the break and runs no BLOCK_BREAK actions; otherwise the break
     * proceeds and actions run.
     */
    @EventAnnotation
    void handleBlockBreak(BlockBreakEvent event, CustomItem customItem, ItemStack stack) {
        if (DurableItem.isBroken(stack)) {
            event.setCancelled(true);
        } else {
            customItem.runActions(event.getPlayer(), TriggerType.BLOCK_BREAK, action -> action.handleBlockBreak(event, customItem, stack));
        }
    }
    /**
     * DROP actions run first; afterwards the dropped entity's stack is set to stack, then naming
     * and glow are applied to that entity.
     */
    @EventAnnotation
    void handleDrop(PlayerDropItemEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.DROP, action -> action.handleDropItem(event, customItem, stack));
        event.getItemDrop().setItemStack(stack);
        // Editable items show their display name above the dropped entity; this reads the name
        // through stack.getItemMeta().
        if (customItem.isEditable()) {
            event.getItemDrop().setCustomNameVisible(true);
            event.getItemDrop().setCustomName(stack.getItemMeta().getDisplayName());
        }
        // Items with a custom group get a glow on the dropped entity through Glow.set, keyed by
        // that group.
        if (customItem.getCustomGroup() != null) {
            Glow.set(event.getItemDrop(), customItem.getCustomGroup());
        }
    }
    /**
     * Only UNHELD fires here; the newly held side is not handled by this binding.
     */
    @EventAnnotation
    void handleHeldSlotEvent(PlayerHeldSlotEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.UNHELD, action -> action.handlePlayerWrapper(event, customItem, stack));
    }
    /**
     * PICKUP always fires; HELD also fires when ItemUtils.isPickupIntoHeldSlot reports the item
     * lands in the held slot. The ground entity's stack is then set to stack.
     */
    @EventAnnotation
    void handlePickup(PlayerPickupItemEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.PICKUP, action -> action.handlePickupItem(event, customItem, stack));
        if (ItemUtils.isPickupIntoHeldSlot(event))
            customItem.runActions(event.getPlayer(), TriggerType.HELD, action -> action.handlePickupItem(event, customItem, stack));

        event.getItem().setItemStack(stack);
    }
    @EventAnnotation
    void handleBucketEmpty(PlayerBucketEmptyEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.BUCKET_EMPTY, action -> action.handleBucketEmpty(event, customItem, stack));
    }
    @EventAnnotation
    void handleBucketFill(PlayerBucketFillEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.BUCKET_FILL, action -> action.handleBucketFill(event, customItem, stack));
    }
    /**
     * UNHELD runs before ITEM_BREAK, so unheld actions see the item before break actions do.
     */
    @EventAnnotation
    void handleItemBreak(PlayerItemBreakEvent event, CustomItem customItem, ItemStack stack) {
        customItem.runActions(event.getPlayer(), TriggerType.UNHELD, action -> action.handleItemBreak(event, customItem, stack));
        customItem.runActions(event.getPlayer(), TriggerType.ITEM_BREAK, action -> action.handleItemBreak(event, customItem, stack));
    }
    /**
     * Scans the dragged slots for the currently held hotbar slot and fires HELD for the custom
     * item placed there. The break stops after the first matching slot, so at most one HELD fires
     * per drag. Non-custom items fire nothing but still end the scan.
     */
    @EventHandler(ignoreCancelled = true)
    void handleInventoryDrag(InventoryDragEvent event) {
        // The two collections are converted to arrays and read by the same index i, pairing each
        // inventory slot with a raw slot.
        final Object[] bukkitSlots = event.getInventorySlots().toArray();
        final Object[] bukkitRawSlots = event.getRawSlots().toArray();
        for (int i = 0; i < bukkitSlots.length; i++) {
            if (!event.getView().getSlotType((Integer) bukkitRawSlots[i]).equals(org.bukkit.event.inventory.InventoryType.SlotType.QUICKBAR)
                    || (Integer) bukkitSlots[i] != event.getWhoClicked().getInventory().getHeldItemSlot())
                continue; // we are only looking for hotbar changes
            // New items are keyed by raw slot, so the raw-slot entry is used for the lookup.
            final ItemStack newItem = event.getNewItems().get(bukkitRawSlots[i]);
            final CustomItem customItem = manager.getCustomItemQuiet(newItem);
            if (customItem != null) {
                customItem.runActions(event.getWhoClicked(), TriggerType.HELD, action -> action.handleInventoryDrag(event, customItem, newItem));
            }
            break;
        }
    }
    /**
     * The event's main-hand item is the one coming from the off hand, so it gets UNHELD_OFFHAND
     * then HELD. The off-hand item came from the main hand and gets UNHELD then HELD_OFFHAND.
     * Either side is skipped when it is not a custom item.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    void handleSwapHands(PlayerSwapHandItemsEvent event) {
        final ItemStack mainHand = event.getMainHandItem();
        final ItemStack offHand = event.getOffHandItem();
        final CustomItem mainHandCustomItem = manager.getCustomItemQuiet(mainHand);
        final CustomItem offHandCustomItem = manager.getCustomItemQuiet(offHand);
        if (mainHandCustomItem != null) {
            mainHandCustomItem.runActions(event.getPlayer(), TriggerType.UNHELD_OFFHAND, action -> action.handleSwapHands(event, mainHandCustomItem, mainHand));
            mainHandCustomItem.runActions(event.getPlayer(), TriggerType.HELD, action -> action.handleSwapHands(event, mainHandCustomItem, mainHand));
        }
        if (offHandCustomItem != null) {
            offHandCustomItem.runActions(event.getPlayer(), TriggerType.UNHELD, action -> action.handleSwapHands(event, offHandCustomItem, offHand));
            offHandCustomItem.runActions(event.getPlayer(), TriggerType.HELD_OFFHAND, action -> action.handleSwapHands(event, offHandCustomItem, offHand));
        }
    }
    /**
     * Reads both slots from the inventory; the previous slot's item gets UNHELD and the new slot's
     * item gets HELD, each only if it resolves to a custom item.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    void handleItemHeld(PlayerItemHeldEvent event) {
        final ItemStack oldItem = event.getPlayer().getInventory().getItem(event.getPreviousSlot());
        final ItemStack newItem = event.getPlayer().getInventory().getItem(event.getNewSlot());
        final CustomItem oldCustomItem = manager.getCustomItemQuiet(oldItem);
        final CustomItem newCustomItem = manager.getCustomItemQuiet(newItem);
        if (oldCustomItem != null)
            TriggerType.UNHELD.trigger(event, oldCustomItem, oldItem, event.getPlayer());
        if (newCustomItem != null)
            TriggerType.HELD.trigger(event, newCustomItem, newItem, event.getPlayer());
    }
    /**
     * Routes inventory clicks that can change what sits in the held hotbar slot or the off hand to
     * the matching HELD/UNHELD triggers.
     */
    @EventHandler(ignoreCancelled = true)
    void handleInventoryClick(InventoryClickEvent event) {
        final HumanEntity whoClicked = event.getWhoClicked();
        final PlayerInventory inv = whoClicked.getInventory();
        // Offsets the held hotbar index by 54 to compare against raw slots; for example, a held
        // index of 2 gives 56.
        final int heldItemSlot = 54 + inv.getHeldItemSlot();
        final int bukkitSlot = event.getRawSlot();
        // Compares by reference: true when the click landed in any inventory other than this
        // player's own.
        final boolean isOutsideInventory = event.getClickedInventory() != inv;
        if (
                (
                        event.getAction() == InventoryAction.HOTBAR_SWAP ||
                                event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD
                ) &&
                        event.getClick() == ClickType.NUMBER_KEY // detect hotbar swap
        ) {
            // Applies the same 54 offset to the pressed number key; pressing the key for index 2
            // while holding index 2 gives 56 == heldItemSlot.
            final int hotbarSlot = 54 + event.getHotbarButton();
            // When the held slot is either side of the swap, the current main-hand item gets
            // UNHELD and the clicked slot's item gets HELD.
            if (heldItemSlot == bukkitSlot || heldItemSlot == hotbarSlot) {
                handleClickItem(event, whoClicked, inv.getItemInMainHand(), TriggerType.UNHELD);
                handleClickItem(event, whoClicked, event.getCurrentItem(), TriggerType.HELD);
            }
            // Inside the player's own inventory, the item at the other side of the swap also gets
            // HELD: the raw-slot item if the key matched the held slot, or the key's item if the
            // clicked slot is held.
            if (!isOutsideInventory) {
                if (heldItemSlot == hotbarSlot)
                    handleClickItem(event, whoClicked, inv.getItem(bukkitSlot), TriggerType.HELD);
                if (heldItemSlot == bukkitSlot)
                    handleClickItem(event, whoClicked, inv.getItem(hotbarSlot), TriggerType.HELD);
            }
            // Raw slot 45 is treated as the off hand here: the current off-hand item gets
            // UNHELD_OFFHAND and the item at the key's slot gets HELD_OFFHAND.
            if (bukkitSlot == 45) {
                handleClickItem(event, whoClicked, inv.getItemInOffHand(), TriggerType.UNHELD_OFFHAND);
                handleClickItem(event, whoClicked, inv.getItem(hotbarSlot), TriggerType.HELD_OFFHAND);
            }
        } else {
            // Any quickbar click ends here; only the held slot or raw slot 40 fire triggers, and
            // other quickbar slots fire nothing.
            if (event.getSlotType() == SlotType.QUICKBAR) {
                if (bukkitSlot == heldItemSlot) {
                    handleClickSlots(event, TriggerType.HELD, TriggerType.UNHELD);
                } else if (bukkitSlot == 40) { // Offhand slot
                    handleClickSlots(event, TriggerType.HELD_OFFHAND, TriggerType.UNHELD_OFFHAND);
                }
                return;
            }
            // A non-quickbar click on the held raw slot treats the cursor item as the one now
            // held.
            if (bukkitSlot == heldItemSlot) {
                final ItemStack stack = event.getCursor();
                final CustomItem customItem = manager.getCustomItemQuiet(stack);
                if (customItem == null) return;
                customItem.runActions(whoClicked, TriggerType.HELD, action -> action.handleInventoryClick(event, customItem, stack));
                return;
            }
            // The shift-clicked item moves only after the click event finishes, so the main hand
            // is read again after a delay of 2 passed to Scheduler.runLater. Only a custom item
            // being shift-clicked schedules this check.
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                if (!CustomItem.isCustomItem(event.getCurrentItem())) return;
                Scheduler.runLater(() -> {
                    final ItemStack stack = inv.getItemInMainHand();
                    final CustomItem customItem = manager.getCustomItemQuiet(stack);
                    if (customItem == null) return;
                    customItem.runActions(whoClicked, TriggerType.HELD, action -> action.handleInventoryClick(event, customItem, stack));
                }, 2L);
            }
        }
    }
    /**
     * Only player damagers are handled. A broken main-hand item cancels damage to any entity;
     * otherwise hitting an item frame that holds a custom item fires ITEM_FRAME_REMOVE_ITEM with
     * the player as actor.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    void handleItemFrameDamage(EntityDamageByEntityEvent event) {
        final Entity entity = event.getEntity();
        if (event.getDamager().getType() != EntityType.PLAYER) return;
        if (DurableItem.isBroken(((Player) event.getDamager()).getInventory().getItemInMainHand())) {
            event.setCancelled(true);
        } else if (EntityTypeUtil.isItemFrame(entity.getType())) {
            final ItemStack content = ((ItemFrame) entity).getItem();
            if (CustomItem.isCustomItem(content)) {
                final CustomItem customItem = ItemManager.getInstance().getCustomItemQuiet(content);
                if (customItem == null) return;
                customItem.runActions(event.getDamager(), TriggerType.ITEM_FRAME_REMOVE_ITEM,
                        action -> action.handleEntityDamage(event, customItem, content));
            }
        }
    }
    /**
     * Both sides are checked on every manipulation; a side whose item is not custom returns early
     * inside handleArmorStandSlot.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    void handleArmorStand(PlayerArmorStandManipulateEvent event) {
        handleArmorStandSlot(event, event.getPlayerItem(), TriggerType.ARMOR_STAND_PUT_ITEM, true);
        handleArmorStandSlot(event, event.getArmorStandItem(), TriggerType.ARMOR_STAND_REMOVE_ITEM, false);
    }
    /**
     * An item given to the stand fires its put trigger plus both UNHELD kinds, since the hand used
     * is not checked. An item taken from the stand fires its remove trigger plus HELD.
     */
    private void handleArmorStandSlot(PlayerArmorStandManipulateEvent event, ItemStack item, TriggerType triggerType, boolean itemGiven) {
        final CustomItem customItem = ItemManager.getInstance().getCustomItemQuiet(item);
        if (customItem == null) return;
        customItem.runActions(event.getPlayer(), triggerType, action -> action.handleInteractEntity(event, customItem, item));
        if (itemGiven) {
            customItem.runActions(event.getPlayer(), TriggerType.UNHELD, action -> action.handleInteractEntity(event, customItem, item));
            customItem.runActions(event.getPlayer(), TriggerType.UNHELD_OFFHAND, action -> action.handleInteractEntity(event, customItem, item));
        } else {
            customItem.runActions(event.getPlayer(), TriggerType.HELD, action -> action.handleInteractEntity(event, customItem, item));
        }
    }
    /**
     * The item leaving the slot gets its trigger before the cursor item entering it, so unheld
     * actions run before held ones.
     */
    private void handleClickSlots(InventoryClickEvent event, TriggerType actionOnCursorWhenNowHeld, TriggerType actionOnCurrentItemWhenNotHeld) {
        final HumanEntity whoClicked = event.getWhoClicked();
        final ItemStack currentItem = event.getCurrentItem();
        final CustomItem customCurrentItem = manager.getCustomItemQuiet(currentItem);
        if (customCurrentItem != null)
            customCurrentItem.runActions(whoClicked, actionOnCurrentItemWhenNotHeld, action -> action.handleInventoryClick(event, customCurrentItem, currentItem));
        final ItemStack cursor = event.getCursor();
        final CustomItem cursorCustomItem = manager.getCustomItemQuiet(cursor);
        if (cursorCustomItem != null) {
            cursorCustomItem.runActions(whoClicked, actionOnCursorWhenNowHeld, action -> action.handleInventoryClick(event, cursorCustomItem, cursor));
        }
    }
    /**
     * Static helper that resolves through the ItemManager singleton and fires eventToCall for
     * stack when it resolves to a custom item.
     */
    private static void handleClickItem(InventoryClickEvent event, HumanEntity p, ItemStack stack, TriggerType eventToCall) {
        final CustomItem customItem = ItemManager.getInstance().getCustomItemQuiet(stack);
        if (customItem != null) {
            customItem.runActions(p, eventToCall, action -> action.handleInventoryClick(event, customItem, stack));
        }
    }
    /**
     * A null slot means the slot is unknown, so the snapshot is searched for the item instead.
     */
    public static void unregisterItem(HumanEntity entity, CustomItem customItem, EquipmentSlot slot) {
        if (slot == null) {
            removeItem(entity, customItem);
        } else {
            removeSlot(entity, slot);
        }
    }
    /**
     * Removing the slot makes the next poll skip it, so no change fires for it once; the poll then
     * records the slot again. Does nothing when wear/held handling is off or the entity has no
     * snapshot.
     */
    public static void removeSlot(HumanEntity entity, EquipmentSlot slot) {
        if (!PluginConfig.handleWearHeldActions) return;
        final Map<Object, Object> entityEquippedItems = (Map<Object, Object>) equippedItems.get(entity);
        if (entityEquippedItems != null) {
            entityEquippedItems.remove(slot);
        }
    }
    /**
     * Removes only the first slot whose stored item equals customItem. If the same item sits in
     * both hands, one entry stays and which one goes depends on HashMap iteration order.
     * customItem must be non-null because equals is called on it.
     */
    public static void removeItem(HumanEntity entity, CustomItem customItem) {
        if (!PluginConfig.handleWearHeldActions) return;
        final Map<Object, Object> entityEquippedItems = (Map<Object, Object>) equippedItems.get(entity);
        if (entityEquippedItems != null) {
            final EquipmentSlot equipmentSlot = (EquipmentSlot) entityEquippedItems.entrySet().stream()
                    .filter(entry -> customItem.equals(entry.getValue()))
                    .findFirst()
                    .map(Map.Entry::getKey)
                    .orElse(null);
            // No matching slot leaves the snapshot unchanged.
            if (equipmentSlot != null) {
                entityEquippedItems.remove(equipmentSlot);
            }
        }
    }
}
