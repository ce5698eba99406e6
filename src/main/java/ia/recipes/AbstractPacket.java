package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * Base of the packet wrappers: one ProtocolLib packet of a fixed type, written through the typed
 * setters of the subclass.
 */
public abstract class AbstractPacket {
    protected final PacketContainer handle;

    protected AbstractPacket(PacketContainer handle, PacketType type) {
        if (handle.getType() != type) throw new IllegalArgumentException(handle.getType() + " is not a " + type + " packet");
        this.handle = handle;
    }

    public void sendTo(Player receiver) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, handle);
    }
}
