package ia.recipes;

import java.util.Optional;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Per-version action bar and chat component access (ActionBarV1_18R2..V1_20R3); the chat
 * interceptors reach it through ChatPacketCodec. Signed chat exists from 1.19, so older versions
 * leave those methods unsupported.
 */
public interface ActionBarSender {
    void sendActionBar(Player player, String text);

    void sendActionBarComponent(Player player, Object component);

    void clearActionBar(Player player);

    Object toComponent(String text);

    Object toColoredComponent(String text, int color);

    boolean containsText(Object component, String text);

    /** The shown content of a chat message: its unsigned content, else its signed text. */
    default Optional getSignedText(Object component) {
        throw new UnsupportedOperationException();
    }

    /** A copy of the chat message showing the component instead. */
    default Object decorate(Object component, Component comp) {
        throw new UnsupportedOperationException();
    }

    default void sendChatMessage(String message, Component nameComponent, Player sender) {
        throw new UnsupportedOperationException();
    }

    /** The text of a packed signed message body. */
    default String getSignedBody(Object o) {
        throw new UnsupportedOperationException();
    }
}
