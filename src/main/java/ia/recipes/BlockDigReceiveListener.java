/*
 * Watches incoming player dig packets and keeps the owner's digStates map in step. Starting to
 * break a block creates or retargets that player's BlockBreakTracker, while stopping or aborting
 * removes it.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.function.Function;

import org.bukkit.entity.Player;

class BlockDigReceiveListener extends PacketAdapter {
    final CustomBlockSounds owner;

    BlockDigReceiveListener(CustomBlockSounds owner, PacketAdapter.AdapterParameteters parameters)
    {
        super(parameters);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent _event)
    {
        // Cancelled packets and ProtocolLib's temporary login-time player placeholders are
        // skipped, so they never create tracker entries.
        if (!_event.isCancelled() && !_event.isPlayerTemporary())
        {
            PacketContainer packetContainer = _event.getPacket();
            Player player = _event.getPlayer();

            switch ((EnumWrappers.PlayerDigType)packetContainer.getPlayerDigTypes().read(0))
            {
                case START_DESTROY_BLOCK:
                    // computeIfAbsent builds a tracker only on the player's first start. An
                    // existing tracker keeps its timer, its first flag and the world captured when
                    // it was created, and only its block is retargeted.
                    BlockPosition position = (BlockPosition)packetContainer.getBlockPositionModifier().getValues().get(0);
                    ((BlockBreakTracker)this.owner.digStates.computeIfAbsent(player, (Function<Player, BlockBreakTracker>) (digger) -> new BlockBreakTracker(position, digger.getWorld()))).updateBlock(position);
                    break;
                case STOP_DESTROY_BLOCK:
                case ABORT_DESTROY_BLOCK:
                    this.owner.digStates.remove(player);
            }

        }
    }
}
