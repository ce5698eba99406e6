/*
 * Sends a resource pack prompt on the 1_19_R2 server classes through the NMS player's a(...) call.
 * The prompt is converted from legacy text via ProtocolLib.
 */
package ia.recipes;

import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.IChatBaseComponent;

import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = ResourcePackSender.class, version = Version.v1_19_R2)
public class ResourcePackSender1_19_R2 implements ResourcePackSender {
    @Override
    public UUID setResourcePack2(Player player, String url, String hash, boolean required, String prompt) {
        ((CraftPlayer) player).getHandle().a(url, hash, required, (IChatBaseComponent) WrappedChatComponent.fromLegacyText(prompt).getHandle());
        // There is no pack id here, so PopupSender never removes a pack sent this way.
        return null;
    }
}
