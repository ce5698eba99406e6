package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.Arrays;

/**
 * Hashes the fields that the chat listeners rewrite and copies them from an earlier packet, so a
 * repeated chat packet takes the earlier result.
 */
final class PacketHashes {
    /** Fields 0 (server component) and 1 (Bungee components) of a chat packet. */
    static int chatHash(PacketContainer packet) {
        return Arrays.deepHashCode(new Object[] { packet.getModifier().read(0), packet.getModifier().read(1) });
    }

    static void applyChat(PacketContainer from, PacketContainer to) {
        for (int i = 0; i < 2; i++) to.getModifier().write(i, from.getModifier().read(i));
    }

    /** Every field of a system chat packet. */
    static int systemChatHash(PacketContainer packet) {
        return Arrays.deepHashCode(packet.getModifier().getValues().toArray());
    }

    static void applySystemChat(PacketContainer from, PacketContainer to) {
        StructureModifier<Object> m = to.getModifier();
        for (int i = 0; i < m.size(); i++) m.write(i, from.getModifier().read(i));
    }
}
