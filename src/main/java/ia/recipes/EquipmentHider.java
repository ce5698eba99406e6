/*
 * Tracks the players for whom ItemFrameUtil and SlotMapper handling is switched on, and resends
 * their hand items when those change. getInstance lazily creates one shared instance. The first
 * enableFor registers that instance as a Bukkit listener and installs a ProtocolLib adapter for
 * equipment and metadata packets. enableFor and disableFor toggle both utilities for a player and
 * keep the two static lists, players and their entity ids, in step.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class EquipmentHider implements Listener {
   private static EquipmentHider instance = null;
   private boolean registered;
   /**
    * Kept alongside joinedEntityIds; enableFor, disableFor and the quit handler update both lists.
    */
   static List joinedPlayers = new ArrayList();
   static List joinedEntityIds = new ArrayList();
   private PacketAdapter packetListener;

   public static EquipmentHider getInstance() {
      if (instance == null) {
         instance = new EquipmentHider();
      }

      return instance;
   }

   /**
    * Called from enableFor while registered is false; that flag prevents a second registration
    * until unregister clears it.
    */
   private void register() {
      this.registered = true;
      EventUtils.register(this, Main.getInstance());
      this.packetListener = new EquipmentPacketAdapter(this, (new PacketAdapter.AdapterParameteters()).plugin(Main.getInstance()).types(new PacketType[]{PacketType.Play.Server.ENTITY_EQUIPMENT, PacketType.Play.Server.ENTITY_METADATA}));
      ArrowUtil.register(this.packetListener);
   }

   private void unregister() {
      this.registered = false;
      ArrowUtil.unregister(this.packetListener);
   }

   public static void disable() {
      if (instance != null) {
         instance.unregister();
         instance.disableAll();
      }
   }

   /**
    * There is no check for an existing entry, so enabling the same player twice adds them twice to
    * both lists, and each removal drops only one occurrence.
    */
   public void enableFor(Player player) {
      if (!this.registered) {
         this.register();
      }

      ItemFrameUtil.getInstance().setEnabled(player, true);
      SlotMapper.update(player, false);
      joinedPlayers.add(player);
      joinedEntityIds.add(player.getEntityId());
   }

   public void disableFor(Player player) {
      joinedPlayers.remove(player);
      // Boxing selects List.remove(Object); passing the raw int would remove by index instead.
      joinedEntityIds.remove(Integer.valueOf(player.getEntityId()));
      ItemFrameUtil.getInstance().setEnabled(player, false);
      SlotMapper.update(player, true);
   }

   public void disableAll() {
      joinedPlayers.forEach((Consumer<Player>) this::disableFor);
      joinedPlayers.clear();
   }

   @EventHandler
   private void onPlayerJoin(PlayerJoinEvent e) {
      // Any join re-applies ItemFrameUtil and SlotMapper state for every tracked player, not only
      // for the joiner.
      Iterator iterator = joinedPlayers.iterator();

      while(iterator.hasNext()) {
         Player player = (Player)iterator.next();
         ItemFrameUtil.getInstance().setEnabled(player, true);
         SlotMapper.update(player, false);
      }

   }

   @EventHandler
   private void onPlayerQuit(PlayerQuitEvent e) {
      Player player = e.getPlayer();
      // Only drops tracking; unlike disableFor, it leaves ItemFrameUtil and SlotMapper untouched.
      joinedPlayers.remove(player);
      joinedEntityIds.remove(Integer.valueOf(player.getEntityId()));
   }

   @EventHandler
   private void onItemHeld(PlayerItemHeldEvent e) {
      this.scheduleRefresh(e.getPlayer());
   }

   @EventHandler
   private void onSwapHands(PlayerSwapHandItemsEvent e) {
      this.scheduleRefresh(e.getPlayer());
   }

   private void scheduleRefresh(Player p) {
      // Untracked players are ignored. The work is deferred through Scheduler because Bukkit fires
      // held-item and hand-swap events before the change is applied.
      if (joinedPlayers.contains(p)) {
         Scheduler.runLater(() -> {
            SlotMapper.update(p, false);
            refreshBothHands(p);
         }, 2L);
      }

   }

   private static void refreshBothHands(Player player) {
      refreshSlot(player, EnumWrappers.ItemSlot.MAINHAND);
      refreshSlot(player, EnumWrappers.ItemSlot.OFFHAND);
   }

   private static void refreshSlot(Player player, EnumWrappers.ItemSlot slot) {
      // A null SlotItem means nothing is sent for that hand. Otherwise its packet handle is marked
      // suppressed in VisibilityManager before the packet goes to the player.
      SlotItem slotItem = SlotMapper.getSlotItem(player, slot, null);
      if (slotItem != null) {
         VisibilityManager.setSuppressed(slotItem.getPacket().getHandle(), true);
         slotItem.sendTo(player);
      }

   }
}
