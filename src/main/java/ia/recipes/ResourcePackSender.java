package ia.recipes;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Implementations may return null from setResourcePack2. In that case PopupSender has no id and
 * never calls removeResourcePack.
 */
public interface ResourcePackSender {
    /**
     * Resource pack by URI
     *
     * @param player         player
     * @param url            resource pack URL
     * @param hash           resource pack hash
     * @param prompt         message come with prompt
     * @param required       whether client should enforce it.
     * @return {@code UUID} resource pack's UUID, or null
     */
    UUID setResourcePack2(Player player, String url, String hash, boolean required, String prompt);
    /**
     * Does nothing unless an implementation overrides it.
     */
    default void removeResourcePack(Player player, UUID resourcePackId){
    }
}
