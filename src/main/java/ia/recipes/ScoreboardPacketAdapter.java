/*
 * Intercepts outgoing scoreboard score packets and, when field 4 of the packet is null, fills it
 * through VisibilityManager.writeBlankFormat before sending.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

class ScoreboardPacketAdapter extends PacketAdapter {
   final ScoreboardPacketHook hook;

   ScoreboardPacketAdapter(ScoreboardPacketHook hook, PacketAdapter.AdapterParameteters params) {
      super(params);
      this.hook = hook;
   }

   public void onPacketSending(PacketEvent event) {
      // Cancelled packets and temporary players are skipped.
      if (!event.isCancelled() && !event.isPlayerTemporary()) {
         if (event.getPacket().getModifier().read(4) == null) {
            VisibilityManager.writeBlankFormat(event.getPacket(), 4);
         }

      }
   }
}
