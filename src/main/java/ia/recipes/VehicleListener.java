/*
 * Turns custom items with a "vehicle" callback into rideable armor stands. Placing one, by a block
 * place or a right-click on a block, spawns an invisible stand wearing a copy that stores an owner
 * and a Fuel value. Right-clicking the stand either refuels it from the held item or seats the
 * player, directly or on a hidden slime, and starts a RiderSession. The static maps riderVehicles
 * and vehicleBossBars hold each rider's session and fuel bar until removeRider drops them on
 * dismount or quit. A ProtocolLib adapter for the steer packet is registered alongside and removed
 * in unregister.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.spigotmc.event.entity.EntityDismountEvent;

public class VehicleListener extends ListenerBase {
   /**
    * Static and replaced on each construction, so unregister removes only the adapter registered
    * last.
    */
   public static PacketAdapter steerPacketListener;
   private final Plugin plugin;
   private final ItemManager core;
   /**
    * Rider to RiderSession, added when onSitOnVehicle mounts a player and dropped by removeRider;
    * static so the static dismountRiderLater can reach it.
    */
   public static final WeakHashMap riderVehicles = new WeakHashMap();
   public static final WeakHashMap vehicleBossBars = new WeakHashMap();

   public VehicleListener(Plugin plugin, ItemManager core) {
      this.plugin = plugin;
      this.core = core;
      EventUtils.registerOnce(this, plugin);
      // Bound through the item action listener instead of as Bukkit handlers, so each call arrives
      // with the custom item and a snapshot of the stack used; the multi-place binding casts to
      // its superclass BlockPlaceEvent and shares the place path.
      core.itemActionListener.register(new EventBinding(BlockPlaceEvent.class, (event, customItem, itemStackSnapshot) -> {
         this.onVehiclePlace((BlockPlaceEvent)event, customItem, itemStackSnapshot);
      }));
      core.itemActionListener.register(new EventBinding(BlockMultiPlaceEvent.class, (event, customItem, itemStackSnapshot) -> {
         this.onVehiclePlace((BlockPlaceEvent)event, customItem, itemStackSnapshot);
      }));
      core.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (event, customItem, itemStackSnapshot) -> {
         this.onVehicleUse((PlayerInteractEvent)event, customItem, itemStackSnapshot);
      }));
      registerPacketListener();
   }

   private static void registerPacketListener() {
      steerPacketListener = new SteerVehicleAdapter(Main.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.STEER_VEHICLE);
      ArrowUtil.register(steerPacketListener);
   }

   @Override
   public void unregister() {
      super.unregister();
      ProtocolLibrary.getProtocolManager().removePacketListener(steerPacketListener);
   }

   /**
    * Creates a bar with an empty title on first use, so calls such as the resets in the dismount
    * handlers also add an entry for players who had none.
    */
   private static VehicleBossBar getBossBar(Player player) {
      VehicleBossBar vehicleBossBar = (VehicleBossBar)vehicleBossBars.get(player);
      if (vehicleBossBar == null) {
         vehicleBossBars.put(player, new VehicleBossBar(player, "", BarColor.BLUE, BarStyle.SOLID));
         vehicleBossBar = (VehicleBossBar)vehicleBossBars.get(player);
      }

      return vehicleBossBar;
   }

   /**
    * Stops the session before dropping it and hides the bar before dropping its entry; a player
    * with neither entry is left unchanged.
    */
   private static void removeRider(Player player) {
      if (riderVehicles.containsKey(player)) {
         ((RiderSession)riderVehicles.get(player)).stop();
         riderVehicles.remove(player);
      }

      if (vehicleBossBars.containsKey(player)) {
         VehicleBossBar bossBar = (VehicleBossBar)vehicleBossBars.get(player);
         bossBar.removeBar();
      }

      vehicleBossBars.remove(player);
   }

   /**
    * Does nothing during the player's cooldown; otherwise spawns the stand, uses up one item
    * outside creative mode and restarts the cooldown through markUsed.
    */
   void placeVehicle(ArmorStandChecks checks, ItemStack vehicle, Block placedBlock, Player player, EquipmentSlot hand) {
      if (!this.isCoolingDown(player)) {
         Location loc = placedBlock.getLocation();
         // Centres the stand on the block: a block at x 10, z -4 gives 10.5 and -3.5, with y left
         // as is.
         loc.setX(loc.getX() + 0.5D);
         loc.setY(loc.getY());
         loc.setZ(loc.getZ() + 0.5D);
         if (checks.alignsYaw()) {
            loc.setYaw(BlockUtil.snapYaw(player.getLocation().getYaw(), false));
         } else {
            loc.setYaw(player.getLocation().getYaw());
         }

         // The consumer configures the stand before it is added to the world, so it never shows
         // with default settings.
         ArmorStand armorStand = (ArmorStand)placedBlock.getWorld().spawn(loc, ArmorStand.class, (as) -> {
            as.setVisible(false);
            as.setAI(true);
            as.setRemoveWhenFarAway(false);
            as.setCanPickupItems(false);
            as.setInvulnerable(false);
            as.setSilent(true);
            as.setSmall(checks.isSmall());
            as.setGravity(true);
            as.setCollidable(true);
            ItemStack vanillaEquipable;
            // If the vehicle's material equals the default item's, the placed stack itself is
            // cloned and keeps its NBT, including any Fuel; otherwise the default item is worn.
            if (checks.defaultItem.getType() == vehicle.getType()) {
               vanillaEquipable = vehicle.clone();
            } else {
               vanillaEquipable = checks.defaultItem.clone();
            }

            CustomItem.setOwner(vanillaEquipable, player.getUniqueId().toString());
            NItem nItem = new NItem(vanillaEquipable);
            // Fuel is set to the default only when missing, so a stack already carrying Fuel keeps
            // its value.
            if (!nItem.hasKey("Fuel")) {
               nItem.setInt("Fuel", checks.getDefaultFuel());
            }

            nItem.save();
            // The helmet is put on two ticks after the spawn instead of inside the consumer.
            Scheduler.runLater(() -> {
               as.setHelmet(vanillaEquipable);
            }, 2L);
            checks.handleStand(as);
         });
         checks.playPlaceEffect(loc);
         SlotMapper.swingHand(player, hand);
         if (player.getGameMode() != GameMode.CREATIVE) {
            vehicle.setAmount(vehicle.getAmount() - 1);
         }

         this.markUsed(player);
         if (armorStand != null) {
            checks.attach(armorStand, checks.defaultItem);
         }

         this.core.seatTracker.track(player, armorStand);
      }
   }

   /**
    * Ejects the player and puts them 0.5 blocks above the vehicle's location, or their own when
    * not riding; a vehicle at y 64 sends them to 64.5. The location is read before leaveVehicle,
    * after which getVehicle is null. With a session, validGround unfixes the stand, rider state is
    * removed and handleStand runs again 20 ticks later; without one only the teleport and metadata
    * removal happen.
    */
   void dismountRider(Player player, boolean validGround) {
      Location validGroundLoc;
      if (player.getVehicle() != null) {
         validGroundLoc = player.getVehicle().getLocation();
      } else {
         validGroundLoc = player.getLocation().clone();
      }

      validGroundLoc.add(0.0D, 0.5D, 0.0D);
      RiderSession session = (RiderSession)riderVehicles.get(player);
      if (session != null) {
         ArmorStand stand = session.stand;
         player.leaveVehicle();
         player.teleport(validGroundLoc);
         if (validGround && stand != null) {
            ItemFrameUtil.setFixed(stand, false);
         }

         player.removeMetadata("onIAVehicle", Main.getInstance());
         removeRider(player);
         Scheduler.runLater(() -> {
            session.checks.handleStand(stand);
         }, 20L);
      } else {
         player.leaveVehicle();
         player.teleport(validGroundLoc);
         player.removeMetadata("onIAVehicle", Main.getInstance());
      }

   }

   /**
    * Captures the location now but defers the dismount to Scheduler.runSync; the session is looked
    * up when that task runs, and if none exists then, the player is not even teleported.
    */
   static void dismountRiderLater(Player player, boolean validGround) {
      Location validGroundLoc;
      if (player.getVehicle() != null) {
         validGroundLoc = player.getVehicle().getLocation();
      } else {
         validGroundLoc = player.getLocation().clone();
      }

      validGroundLoc.add(0.0D, 0.5D, 0.0D);
      Scheduler.runSync(() -> {
         RiderSession session = (RiderSession)riderVehicles.get(player);
         if (session != null) {
            ArmorStand stand = session.stand;
            player.leaveVehicle();
            player.teleport(validGroundLoc);
            if (validGround && stand != null) {
               ItemFrameUtil.setFixed(stand, false);
            }

            player.removeMetadata("onIAVehicle", Main.getInstance());
            removeRider(player);
            Scheduler.runLater(() -> {
               session.checks.handleStand(stand);
            }, 20L);
         }
      });
   }

   @EventHandler
   void onPluginDisable(PluginDisableEvent event) {
      // Only this plugin's own disable counts; every online player on a vehicle with a session is
      // dismounted.
      if (event.getPlugin().getName().equals(this.plugin.getName())) {
         for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getVehicle() != null && riderVehicles.containsKey(player)) {
               Location loc = player.getVehicle().getLocation();
               // Passes the block coordinates shifted right by 4 to surfaceHeight and treats a
               // result of 1 or less as valid ground; a height of 70 dismounts with validGround
               // false.
               int y = BlockChecks.surfaceHeight(player.getVehicle().getChunk(), loc.getBlockX() >> 4, loc.getBlockZ() >> 4, HeightMap.MOTION_BLOCKING);
               this.dismountRider(player, y <= 1);
            }
         }

      }
   }

   @EventAnnotation
   void onVehiclePlace(BlockPlaceEvent event, CustomItem customItem, ItemStack itemStackSnapshot) {
      if (customItem.callbacks.contains("vehicle")) {
         // The block placement is always cancelled for vehicle items, so no block appears even if
         // no stand spawns; the stand takes the position the block would have had.
         event.setCancelled(true);
         if (event.getBlockAgainst() != null) {
            this.placeVehicle((ArmorStandChecks)customItem.callbacks.get("vehicle"), itemStackSnapshot, event.getBlockPlaced(), event.getPlayer(), event.getHand());
         }
      }
   }

   @EventAnnotation
   void onVehicleUse(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStackSnapshot) {
      if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
         // Items whose material is a block are left to the place path, so a single click does not
         // reach placeVehicle twice.
         if (!itemStackSnapshot.getType().isBlock()) {
            if (customItem.callbacks.contains("vehicle")) {
               event.setCancelled(true);
               if (event.getClickedBlock() != null) {
                  Player player = event.getPlayer();
                  // The stand goes in the block next to the clicked face; clicking the top of a
                  // block at y 63 targets y 64.
                  Block b = event.getClickedBlock().getRelative(event.getBlockFace());
                  if (ProtectionPlugins.canPlaceVehicle(player, b)) {
                     if (!BlockUtil.isBuildBlocked(player, b)) {
                        // Off-hand clicks are skipped while the main hand holds furniture, and
                        // placement also needs protection and build permission and no armor stand
                        // already in that block.
                        if (event.getHand() != EquipmentSlot.OFF_HAND || !ArmorStandUtil.isFurniture(event.getPlayer().getItemInHand())) {
                           if (LightUpdater.findEntity(b, EntityType.ARMOR_STAND) == null) {
                              this.placeVehicle((ArmorStandChecks)customItem.callbacks.get("vehicle"), itemStackSnapshot, b, event.getPlayer(), event.getHand());
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onSitOnVehicle(PlayerInteractAtEntityEvent event) {
      if (!ItemUtils.isOffHandInteract(event)) {
         if (event.getRightClicked() instanceof ArmorStand) {
            ArmorStand as = (ArmorStand)event.getRightClicked();
            if (as.getLocation().getBlock().getType() != Material.WATER) {
               ItemStack vehicle = as.getHelmet();
               if (vehicle != null) {
                  CustomItem customItem = this.core.getCustomItemQuiet(vehicle);
                  if (customItem != null) {
                     if (customItem.callbacks.contains("vehicle")) {
                        ArmorStandChecks checks = (ArmorStandChecks)customItem.callbacks.get("vehicle");
                        if (ProtectionPlugins.canSitOnVehicle(event, vehicle)) {
                           event.setCancelled(true);
                           NItem nItem = new NItem(vehicle);
                           Player player = event.getPlayer();
                           // A maximum of -1 skips the fuel bar and refuelling, but the Fuel value
                           // is still checked below.
                           if (checks.getMaxFuel() != -1) {
                              VehicleBossBar bossBar = getBossBar(player);
                              bossBar.beginEdit();
                              bossBar.setTitle(Main.lang.get("fuel-indicator").replace("{value}", nItem.getInt("Fuel") + "").replace("{max}", checks.getMaxFuel() + ""));
                              bossBar.endEdit();
                              // Refuel with the held item instead of mounting when it fits
                              ItemStack item = ItemUtils.getMainHandItem(player);
                              if (checks.acceptsFuel(item)) {
                                 int fuelValue = checks.getFuelValue(item);
                                 // With max 100 and fuel value 30, a vehicle at 60 goes to 90: one
                                 // main-hand item is consumed, the helmet is re-set so the stand
                                 // wears the updated stack, any stack consumeFuel returns goes to
                                 // the player, and the player is not mounted. At 80 the sum 110 is
                                 // too high, so nothing is taken and the click falls through to
                                 // mounting.
                                 if (nItem.getInt("Fuel") + fuelValue <= checks.getMaxFuel()) {
                                    ItemStack remaining = checks.consumeFuel(item);
                                    ItemUtils.consumeMainHand(player);
                                    nItem.setInt("Fuel", nItem.getInt("Fuel") + fuelValue);
                                    nItem.save();
                                    as.setHelmet(vehicle);
                                    if (remaining != null) {
                                       ItemUtils.giveItem(player, remaining);
                                    }

                                    return;
                                 }
                              }
                           }

                           // An empty tank blocks mounting whatever the maximum.
                           if (nItem.getInt("Fuel") == 0) {
                              return;
                           }

                           if (!SeatManager.getInstance().isSeated(player)) {
                              double slimeSize = (double)checks.getSlimeSize();
                              // A hidden slime between stand and player raises the seat
                              if ((int)slimeSize - 2 != 0) {
                                 Slime slime = (Slime)player.getWorld().spawn(player.getLocation(), Slime.class, (s) -> {
                                    s.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 99999999, 1, false, false));
                                    if (ChatVersionFlags.isAtLeast117) {
                                       SlimeSizeHandler.setSize(s, (int)slimeSize - 2);
                                    } else {
                                       s.setSize((int)slimeSize - 2);
                                    }

                                    s.setAI(false);
                                    s.setSilent(true);
                                    s.setInvulnerable(true);
                                    s.setCustomNameVisible(false);
                                    as.setPassenger(s);
                                    s.setPassenger(player);
                                    // This name is how the dismount handlers recognise the vehicle
                                    // slime.
                                    s.setCustomName("IASlimeVehicle");
                                    ItemFrameUtil.getPassengerManager().mount(player, s);
                                 });
                                 // Locking and invisibility are applied five ticks after the
                                 // spawn, not in the consumer.
                                 Scheduler.runLater(() -> {
                                    ItemFrameUtil.setLocked(slime, true);
                                    slime.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false, false));
                                 }, 5L);
                              } else {
                                 as.setPassenger(player);
                              }

                              // The session stores the entity the player now rides (slime or
                              // stand), a fresh NItem of the helmet and the mount time in
                              // milliseconds; the metadata marks the player for the damage and
                              // dismount handlers.
                              RiderSession riderSession = new RiderSession(checks, as, player.getVehicle(), new NItem(vehicle), System.currentTimeMillis());
                              VehicleListener.riderVehicles.put(player, riderSession);
                              riderSession.start();
                              player.setMetadata("onIAVehicle", new FixedMetadataValue(Main.getInstance(), true));
                              ItemFrameUtil.setFixed(as, true);
                              checks.handleStand(as);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onDismountArmorStand(EntityDismountEvent event) {
      if (event.getEntity().getType() == EntityType.PLAYER && event.getDismounted() instanceof ArmorStand && event.getEntity().hasMetadata("onIAVehicle")) {
         event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
         this.dismountRider((Player)event.getEntity(), false);
         getBossBar((Player)event.getEntity()).resetBar();
      }

   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onDismountSlime(EntityDismountEvent event) {
      // The bar is reset whenever a player leaves any slime, not only the named vehicle slime.
      if (event.getEntity().getType() == EntityType.PLAYER && event.getDismounted().getType() == EntityType.SLIME) {
         if (event.getDismounted().getCustomName() != null && event.getDismounted().getCustomName().equals("IASlimeVehicle")) {
            event.getDismounted().remove();
            event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
            this.dismountRider((Player)event.getEntity(), false);
         }

         getBossBar((Player)event.getEntity()).resetBar();
      }

   }

   @EventHandler(
      priority = EventPriority.MONITOR,
      ignoreCancelled = true
   )
   void onSlimeDismountEject(EntityDismountEvent event) {
      // When the vehicle slime itself leaves the stand, its rider is ejected and the slime
      // removed.
      if (event.getEntity().getType() == EntityType.SLIME) {
         if (event.getEntity().getCustomName() != null) {
            if (event.getEntity().getCustomName().equals("IASlimeVehicle")) {
               event.getEntity().eject();
               event.getEntity().remove();
            }

         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR,
      ignoreCancelled = true
   )
   void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
      ItemStack vehicle = event.getRightClicked().getHelmet();
      if (CustomItem.isCustomItem(vehicle)) {
         CustomItem customItem = this.core.getCustomItemQuiet(vehicle);
         if (customItem.callbacks.contains("vehicle")) {
            // Stops players from taking or swapping the vehicle item on the stand.
            event.setCancelled(true);
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR,
      ignoreCancelled = true
   )
   void onVehicleDamage(EntityDamageEvent event) {
      if (event.getEntity().getType() == EntityType.PLAYER) {
         // Fall and suffocation damage is cancelled while a marked player still rides; a marked
         // player with no vehicle only loses the stale mark and takes the damage.
         if (event.getCause() == DamageCause.FALL || event.getCause() == DamageCause.SUFFOCATION) {
            if (event.getEntity().hasMetadata("onIAVehicle")) {
               if (event.getEntity().getVehicle() == null) {
                  event.getEntity().removeMetadata("onIAVehicle", Main.getInstance());
               } else {
                  event.setCancelled(true);
               }

            }
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onRiderQuit(PlayerQuitEvent event) {
      // Clears session and bar on disconnect, without the teleport a dismount would do.
      removeRider(event.getPlayer());
   }
}
