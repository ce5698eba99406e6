package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

/**
 * Drops the equipment packets of the players EquipmentHider tracks, so their items stay hidden.
 * Packets marked with VisibilityManager.setSuppressed pass once.
 */
public class EquipmentPacketAdapter extends PacketAdapter {

    public EquipmentPacketAdapter(EquipmentHider owner, AdapterParameteters params) {
        super(params);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.ENTITY_EQUIPMENT
                && EquipmentHider.joinedEntityIds.contains(event.getPacket().getIntegers().read(0))
                && !VisibilityManager.isSuppressed(event.getPacket())) {
            event.setCancelled(true);
        }
    }
}
