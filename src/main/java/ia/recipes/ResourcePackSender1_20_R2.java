/*
 * Sends a resource pack prompt on the 1_20_R2 server classes by building a
 * ClientboundResourcePackPacket from the URL, hash, required flag and prompt, then handing it to
 * nmsPlayer.c.b. The prompt is converted from legacy text through ProtocolLib.
 */
package ia.recipes;

import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.common.ClientboundResourcePackPacket;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_20_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = ResourcePackSender.class, version = Version.v1_20_R2)
public class ResourcePackSender1_20_R2 implements ResourcePackSender {
    @Override
    public UUID setResourcePack2(Player player, String url, String hash, boolean required, String prompt) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        WrappedChatComponent component = WrappedChatComponent.fromLegacyText(prompt);
        nmsPlayer.c.b(new ClientboundResourcePackPacket(url, hash, required, (IChatBaseComponent) component.getHandle()));
        // It returns null, so callers get no id for removing the pack later.
        return null;
    }
}
