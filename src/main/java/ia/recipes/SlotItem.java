package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * The equipment packet that shows one slot of a player, ready to be sent.
 */
public class SlotItem {
    private final PacketContainer packet;

    public SlotItem(PacketContainer packet) {
        this.packet = packet;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public void sendTo(Player player) {
        ArrowUtil.sendPacket(player, packet);
    }
}
