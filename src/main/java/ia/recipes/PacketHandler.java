package ia.recipes;

import com.comphenix.protocol.events.PacketEvent;

/**
 * Receives the chat PacketEvent.
 */
@FunctionalInterface
public interface PacketHandler {
    void call(PacketEvent e);
}
