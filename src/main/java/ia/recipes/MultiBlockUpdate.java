/*
 * Collects block changes for a fixed list of players and sends them as one multi-block-change
 * packet per 16x16x16 section. addBlock files each change under its section, and sendBatches
 * builds each section's packet from packed in-section positions and block data, then sends it to
 * every player.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class MultiBlockUpdate {
    /**
     * Held by reference, so changes to the list before sendBatches change who receives the
     * packets.
     */
    private final List<Player> players;
    // section pos to map [pos, block data]
    private final HashMap<BlockPosition, Map<Vector, WrappedBlockData>> sectionBlocks = new HashMap<>();

    public MultiBlockUpdate(List<Player> players) {
        this.players = players;
    }

    public void addBlock(Vector vector, WrappedBlockData blockData) {
        // The arithmetic shift floors negative coordinates into the correct section; for example,
        // (17, 35, -1) goes to section (1, 2, -1). A later call with an equal vector replaces the
        // earlier data.
        BlockPosition position = new BlockPosition(vector.getBlockX() >> 4, vector.getBlockY() >> 4, vector.getBlockZ() >> 4);
        sectionBlocks.computeIfAbsent(position, pos -> new HashMap<>())
                .put(vector, blockData);
    }

    // packs the block's position inside its 16x16x16 section
    private short toSectionIndex(Vector vector) {
        int x = vector.getBlockX() & 15, y = vector.getBlockY() & 15;
        // Puts x in bits 8 to 11, z in bits 4 to 7 and y in bits 0 to 3; for example, (17, 35, -1)
        // gives 256 + 240 + 3 = 499.
        return (short) (x << 8 | ((vector.getBlockZ() & 15) << 4) | y);
    }

    public void sendBatches() {
        for (Map.Entry<BlockPosition, Map<Vector, WrappedBlockData>> entry : sectionBlocks.entrySet()) {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.MULTI_BLOCK_CHANGE);
            packet.getSectionPositions().write(0, entry.getKey());
            int size = entry.getValue().size();
            WrappedBlockData[] blockData = new WrappedBlockData[size];
            short[] shorts = new short[size];
            // Both arrays are filled in the same pass, so shorts[i] and blockData[i] describe the
            // same block.
            int i = 0;
            for (Map.Entry<Vector, WrappedBlockData> info : entry.getValue().entrySet()) {
                shorts[i] = toSectionIndex(info.getKey());
                blockData[i] = info.getValue();
                i += 1;
            }

            StructureModifier<WrappedBlockData[]> array = packet.getBlockDataArrays();
            array.writeSafely(0, blockData);

            StructureModifier<short[]> shortArrays = packet.getShortArrays();
            shortArrays.writeSafely(0, shorts);

            packet.setMeta("ignore", true);

            // A failed send to one player is swallowed so the others still receive the packet.
            // sectionBlocks is not cleared, so calling this again sends the same batches again.
            for (Player player : players) {
                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
