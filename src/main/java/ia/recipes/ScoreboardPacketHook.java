/*
 * Registers ScoreboardPacketAdapter for SCOREBOARD_SCORE packets and this object as a Bukkit
 * listener. unregister removes only the packet adapter, so register must have run first or a null
 * adapter is passed.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Main;

import org.bukkit.event.Listener;

public class ScoreboardPacketHook implements Listener {
   PacketAdapter packetAdapter;

   public void register() {
      this.packetAdapter = new ScoreboardPacketAdapter(this, (new PacketAdapter.AdapterParameteters()).plugin(Main.getInstance()).types(new PacketType[]{PacketType.Play.Server.SCOREBOARD_SCORE}));
      ArrowUtil.register(this.packetAdapter);
      EventUtils.register(this, Main.getInstance());
   }

   public void unregister() {
      ArrowUtil.unregister(this.packetAdapter);
   }
}
