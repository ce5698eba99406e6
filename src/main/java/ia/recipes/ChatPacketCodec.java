package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

/**
 * Gives the chat interceptors the running version's ActionBarSender.
 */
public final class ChatPacketCodec {
    private static ActionBarSender instance;

    public static ActionBarSender getInstance() {
        if (instance == null) instance = ServiceLocator.getImplementation(ActionBarSender.class);
        return instance;
    }

    /** A system chat packet shown over the hotbar (action bar) is not chat. */
    public static boolean shouldIgnore(PacketContainer packet) {
        return Boolean.TRUE.equals(packet.getBooleans().readSafely(0));
    }
}
