/*
 * Sends and removes resource packs by id on the 1_20_R3 server classes, using the pop and push
 * packets.
 */
package ia.recipes;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ResourcePackSender.class, version = Version.v1_20_R3)
public class ResourcePackSender1_20_R3 implements ResourcePackSender {


    @Override
    public UUID setResourcePack2(Player player, String url, String hash, boolean required, String prompt) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // This is a name-based UUID from the URL's UTF-8 bytes, so the same URL always yields the
        // same id. Popping that id first replaces a pack already sent from this URL instead of
        // adding a second copy.
        UUID packId = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
        nmsPlayer.c.b(new ClientboundResourcePackPopPacket(Optional.of(packId)));
        nmsPlayer.c.b(new ClientboundResourcePackPushPacket(packId, url, hash, required, CraftChatMessage.fromStringOrNull(prompt, true)));
        return packId;
    }

    @Override
    public void removeResourcePack(Player player, UUID resourcePackId) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // Only the given id is popped.
        nmsPlayer.c.b(new ClientboundResourcePackPopPacket(Optional.of(resourcePackId)));
    }


}
