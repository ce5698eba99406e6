/*
 * Writes block states for a Bukkit block straight into its NMS chunk at the block's world
 * coordinates, rather than through the Bukkit Block setters. Each public method builds a
 * BlockPosition, converts the Bukkit chunk with ChunkLookup1_19R3 and passes a state to the
 * private setBlockState. The two cached states are built once when the class loads. The
 * NmsImplementation annotation binds this class to BlockAccess for v1_19_R3.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_19_R3.util.CraftMagicNumbers;

@NmsImplementation(type = BlockAccess.class, version = Version.v1_19_R3)
public class BlockEditor1_19R3 implements BlockAccess
{
    /**
     * Only clearBlock uses this; it is taken once from the NMS block that CraftMagicNumbers maps
     * AIR to.
     */
    private static final IBlockData AIR_STATE;
    /**
     * Only refreshBlock uses this; it is parsed from a block-state string, so every chorus plant
     * that refreshBlock touches ends up connected on all six faces.
     */
    private static final IBlockData CHORUS_STATE;

    static
    {
        AIR_STATE = CraftMagicNumbers.getBlock(org.bukkit.Material.AIR).o();

        // Chorus plant state with all sides set to true
        CHORUS_STATE = ((CraftBlockData) CraftBlockData.newData(Material.CHORUS_PLANT, "[down=true,east=true,north=true,south=true,up=true,west=true]")).getState();
    }

    @Override
    public void refreshBlock(Block b)
    {
        final BlockPosition bpos = new BlockPosition(b.getX(), b.getY(), b.getZ());
        Chunk chunk = ChunkLookup1_19R3.getNmsChunk(b.getChunk());

        // A chorus plant skips the per-type state below. For example, one with only down=true is
        // rewritten with all six sides true. The boolean from setBlockState is ignored here.
        if (b.getType() == Material.CHORUS_PLANT)
        {
            setBlockState(bpos, chunk, CHORUS_STATE);
            return;
        }

        // Reapply the default state of the block's type
        setBlockState(bpos, chunk, CraftMagicNumbers.getBlock(b.getType()).o());
    }

    @Override
    public boolean setBlockType(Block b, Material material)
    {
        return setBlockState(new BlockPosition(b.getX(), b.getY(), b.getZ()), ChunkLookup1_19R3.getNmsChunk(b.getChunk()), CraftMagicNumbers.getBlock(material).o());
    }

    @Override
    public boolean setBlockData(Block b, BlockData data)
    {
        // data must be a CraftBlockData of this server build, or the cast throws
        // ClassCastException.
        return setBlockState(new BlockPosition(b.getX(), b.getY(), b.getZ()), ChunkLookup1_19R3.getNmsChunk(b.getChunk()), ((CraftBlockData) data).getState());
    }

    @Override
    public boolean clearBlock(Block b)
    {
        return setBlockState(new BlockPosition(b.getX(), b.getY(), b.getZ()), ChunkLookup1_19R3.getNmsChunk(b.getChunk()), AIR_STATE);
    }

    /**
     * Source of every boolean the public setters return: true exactly when the chunk call returns
     * a non-null value.
     */
    private boolean setBlockState(BlockPosition pos, Chunk chunk, IBlockData data)
    {
        return chunk.setBlockState(pos, data, false, false) != null;
    }
}
