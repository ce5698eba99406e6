/*
 * Wraps a server block-change packet so that one block position and its block data can be read or
 * written through typed getters and setters on the shared handle. Use the no-arg constructor to
 * build a new change, or wrap an intercepted container to inspect or edit it.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockChangePacket extends AbstractPacket {

    public static final PacketType packetType = PacketType.Play.Server.BLOCK_CHANGE;

    public BlockChangePacket() {
        super(new PacketContainer(packetType), packetType);
        // Fills every field with defaults, so a freshly built packet has no null position or block
        // data before the setters run.
        handle.getModifier().writeDefaults();
    }

    public BlockChangePacket(PacketContainer packet) {
        super(packet, PacketType.Play.Server.BLOCK_CHANGE);
    }

    public BlockPosition getBlockPosition() {
        return handle.getBlockPositionModifier().read(0);
    }

    public void setBlockPosition(BlockPosition blockPosition) {
        handle.getBlockPositionModifier().write(0, blockPosition);
    }

    /**
     * The position's integer coordinates become the Location's coordinates, so it points at the
     * block's minimum corner; for example, position (3, 70, -2) gives (3.0, 70.0, -2.0) in the
     * given world.
     */
    public Location getLocation(World world) {
        return getBlockPosition().toVector().toLocation(world);
    }

    public WrappedBlockData getBlockData() {
        return handle.getBlockData().read(0);
    }

    public void setBlockData(WrappedBlockData blockData) {
        handle.getBlockData().write(0, blockData);
    }

}
