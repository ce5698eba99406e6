/*
 * Adjusts a player's abilities on the v1_19_R3 server through packets. sendFlySpeed builds a
 * ProtocolLib game-state-change packet that carries the given float and sends it with
 * PlayerAbilityUtil. setAbilities builds a fresh PlayerAbilities that takes flying, invulnerable
 * and speed from the arguments and three other fields from the player's current abilities, then
 * sends it as a PacketPlayOutAbilities through nmsPlayer.b when that is non-null.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.PacketPlayOutAbilities;
import net.minecraft.network.protocol.game.PacketPlayOutGameStateChange;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.player.PlayerAbilities;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type = PlayerAbilityAdapter.class, version = Version.v1_19_R3)
public class PlayerAbilitiesV1_19R3 implements PlayerAbilityAdapter
{
    @Override
    public void sendFlySpeed(Player player, float speed)
    {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
        packet.getSpecificModifier(PacketPlayOutGameStateChange.a.class)
                .write(0, PacketPlayOutGameStateChange.d);
        packet.getFloat().write(0, speed);
        PlayerAbilityUtil.sendPacket(player, packet);
    }

    @Override
    public void updateAbilities2(Player player)
    {
        ((CraftPlayer) player).getHandle().w();
    }

    @Override
    public void setAbilities(Player player, boolean invulnerable, boolean flying, float speed)
    {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        PlayerAbilities nmsPlayerAbilities = nmsPlayer.fK();
        // The player's own abilities object is only read, never changed; the new values exist only
        // in the outgoing packet.
        PlayerAbilities newPlayerAbilities = new PlayerAbilities();

        newPlayerAbilities.b = flying;
        newPlayerAbilities.c = invulnerable;
        newPlayerAbilities.f = speed;

        // These three fields are copied so the packet keeps the player's current values for them.
        newPlayerAbilities.d = nmsPlayerAbilities.d;
        newPlayerAbilities.a = nmsPlayerAbilities.a;
        newPlayerAbilities.g = nmsPlayerAbilities.g;

        if (nmsPlayer.b != null)
            nmsPlayer.b.a(new PacketPlayOutAbilities(newPlayerAbilities));
    }
}
