/*
 * Implements the note block adapter for server internals of version v1_20_R3. It answers block
 * queries such as tile entities, solidity, replaceability, support, height maps, item ids and
 * plants by converting Bukkit blocks into internal block states. Note handling flows from
 * getNoteData through getNoteState or playNote into createNoteData, which builds a NoteData from
 * the block's state and a neighbouring block; playNote then spawns a particle and plays the sound,
 * while readNoteData and getNoteInstrument build the same data without any effect. The item id
 * cache is static, so every instance shares it.
 */
package ia.recipes;

import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.Particles;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.level.WorldServer;
import net.minecraft.sounds.SoundCategory;
import net.minecraft.sounds.SoundEffect;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.BlockNote;
import net.minecraft.world.level.block.ITileEntity;
import net.minecraft.world.level.block.entity.TileEntitySkull;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.block.state.properties.BlockPropertyInstrument;
import net.minecraft.world.level.levelgen.HeightMap$Type;
import net.minecraft.world.level.material.MaterialMapColor;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(version = Version.v1_20_R3, type = NoteBlockAdapter.class)
public class NoteBlockHandler implements NoteBlockAdapter
{
    /**
     * A concurrent map keeps parallel lookups from corrupting the cache. Two threads that miss at
     * once may both compute the id, and the later put replaces the earlier one.
     */
    private static final java.util.Map<Material, Integer> ITEM_ID_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private BlockChecks adapter;

    public NoteBlockHandler(BlockChecks adapter)
    {
        this.adapter = adapter;
    }

    @Override
    @Deprecated
    public Class<?> getMapColorClass()
    {
        return MaterialMapColor.class;
    }

    @Override
    @Deprecated
    public boolean canPlace(Block block, BlockContext context)
    {
        // This operation always throws on this version, so callers must not use it here.
        throw new RuntimeException("Not supported on 1.20");
    }

    @Override
    public boolean isPowered(Block block)
    {
        final World world = ((CraftWorld) block.getWorld()).getHandle();

        BlockPosition bp = new BlockPosition(block.getX(), block.getY(), block.getZ());

        return world.r(bp);
    }

    @Override
    public boolean isTileEntityMaterial(Material material)
    {
        net.minecraft.world.level.block.Block nmsBlock = CraftMagicNumbers.getBlock(material);

        // This check needs no world because it looks only at the material's block class.
        // hasTileEntity checks the state actually placed at a block.
        return (nmsBlock instanceof ITileEntity);
    }

    @Override
    public boolean hasTileEntity(Block block)
    {
        final WorldServer craftWorld = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition bp = new BlockPosition(block.getX(), block.getY(), block.getZ());

        //noinspection deprecation
        final IBlockData blockData = craftWorld.d(block.getX() >> 4, block.getZ() >> 4).a_(bp);
        // The chunk is found by shifting x and z right by 4, which floors negatives: x = 35 gives
        // chunk 2 and x = -1 gives chunk -1.
        final net.minecraft.world.level.block.Block nmsBlock2 = blockData.b();

        return (nmsBlock2 instanceof ITileEntity);
    }

    @Override
    public boolean isSolidBlock(Block block)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();
        return nms.r();
    }

    @Override
    public boolean isReplaceable(Block block)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();

        return nms.k();
    }

    @Override
    public boolean isFloorSupported(Block block)
    {
        final IBlockData nms = ((CraftBlock) block.getRelative(BlockFace.DOWN)).getNMS();

        // The state tested is the block below the given block, not the block itself.
        return nms.i();
    }

    @Override
    public int getHeightAt(final Chunk chunk, final int x, final int z,
                           final HeightMap hm)
    {
        final var craftChunk = ChunkAdapter.getHandle(chunk);
        // The chunk coordinates x and z are passed through unchanged; only the height map type is
        // converted.
        return craftChunk.a(this.toNmsHeightMap(hm), x, z);
    }

    public HeightMap$Type toNmsHeightMap(final HeightMap heightMap)
    {
        // Each of the six Bukkit height maps maps to one fixed internal constant. Any other value
        // throws EnumConstantNotPresentException carrying its name, and a null argument throws
        // NullPointerException at the switch.
        switch (heightMap)
        {
            case MOTION_BLOCKING:
                return HeightMap$Type.e;
            case MOTION_BLOCKING_NO_LEAVES:
                return HeightMap$Type.f;
            case OCEAN_FLOOR:
                return HeightMap$Type.d;
            case OCEAN_FLOOR_WG:
                return HeightMap$Type.c;
            case WORLD_SURFACE:
                return HeightMap$Type.b;
            case WORLD_SURFACE_WG:
                return HeightMap$Type.a;
            default:
                throw new EnumConstantNotPresentException(HeightMap$Type.class, heightMap.name());
        }
    }

    @Override
    public void setAdapter(BlockChecks adapter)
    {
    }

    @Override
    public int getItemId(Material material)
    {
        // The first request for a material computes the id from its item and caches it; later
        // requests return the cached value.
        Integer integer = (Integer) ITEM_ID_CACHE.get(material);
        if (integer == null)
        {
            integer = Item.a(CraftMagicNumbers.getItem(material));
            ITEM_ID_CACHE.put(material, integer);
        }
        return integer;
    }

    @Override
    public Instrument getInstrument(Block block)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();

        // The instrument comes from the block's own state, unlike the note methods, which read a
        // neighbouring block.
        byte ordinal =
                (byte) nms.A().ordinal();

        return BlockChecks.toInstrument(ordinal);
    }

    @Override
    @Nullable
    public NoteData getNoteData(Block block)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();
        final WorldServer world = ((CraftWorld) block.getWorld()).getHandle();
        // This has side effects: through getNoteState and playNote it spawns a particle and plays
        // the sound. It returns null whenever createNoteData does.
        return this.getNoteState(nms, world, new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    @Nullable
    public NoteData getNoteData(Block block, byte instrument)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();
        final WorldServer world = ((CraftWorld) block.getWorld()).getHandle();
        // Here the given byte chooses the instrument directly and no neighbour is read; the note
        // is still played.
        return this.playNote(instrument, nms, world, new BlockPosition(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public NoteData readNoteData(Block block)
    {
        IBlockData nms = ((CraftBlock) block).getNMS();
        final WorldServer world = ((CraftWorld) block.getWorld()).getHandle();

        final BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        // Reads the instrument the same way getNoteState does but calls createNoteData directly,
        // so no particle or sound is produced.
        byte ordinal =
                (byte) world.a_(blockPosition.d()).A().ordinal();

        NoteData noteData = this.createNoteData(ordinal, nms, world, blockPosition);

        return noteData;
    }

    @Override
    public Instrument getNoteInstrument(Block block)
    {
        final IBlockData nms = ((CraftBlock) block).getNMS();
        final WorldServer world = ((CraftWorld) block.getWorld()).getHandle();

        final BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        byte ordinal =
                (byte) world.a_(blockPosition.d()).A().ordinal();

        NoteData noteData = this.createNoteData(ordinal, nms, world, blockPosition);

        // When no note data exists, PIANO is returned in place of null.
        if (noteData == null)
            return Instrument.PIANO;

        return noteData.instrument;
    }

    /**
     * The fixed-size list holds fourteen materials; isPlant does a linear search through it.
     */
    List<Material> plantMaterials = Arrays.asList(
            Material.SHORT_GRASS,
            Material.FERN,
            Material.DEAD_BUSH,
            Material.VINE,
            Material.GLOW_LICHEN,
            Material.SUNFLOWER,
            Material.LILAC,
            Material.ROSE_BUSH,
            Material.PEONY,
            Material.TALL_GRASS,
            Material.LARGE_FERN,
            Material.HANGING_ROOTS,
            Material.PITCHER_PLANT,
            Material.SEAGRASS
    );

    @Override
    public boolean isPlant(Material material)
    {
        return this.plantMaterials.contains(material);
    }

    @Nullable
    public NoteData getNoteState(IBlockData blockData, WorldServer world, BlockPosition blockPos)
    {
        // The instrument index is the ordinal of the A() value of the state at blockPos.d().
        byte ordinal =
                (byte) world.a_(blockPos.d()).A().ordinal();
        return this.playNote(ordinal, blockData, world, blockPos);
    }

    public NoteData playNote(byte instrument, IBlockData nms, WorldServer world, BlockPosition blockPos)
    {
        final NoteData noteData = this.createNoteData(instrument, nms, world, blockPos);

        // A skull on top without a note block sound yields no note
        if (noteData == null)
            return null;

        // The particle appears 0.5 in from the block corner on x and z and 1.2 above it. The last
        // argument is note / 24, so note 12 gives 0.5.
        if (noteData.showParticle)
            world.a(Particles.X, blockPos.u() + 0.5D, blockPos.v() + 1.2D, blockPos.w() + 0.5D, 1, 0, 0, 0, (double) noteData.note / 24.0D);

        // The sound plays at the block's centre at volume 3.0 with the pitch that createNoteData
        // computed, and no player is passed.
        world.a((EntityHuman) null, blockPos.u() + 0.5D, blockPos.v() + 0.5D, blockPos.w() + 0.5D, noteData.sound, SoundCategory.c, 3.0F, noteData.pitch, world.z.g());

        return noteData;
    }

    public NoteData createNoteData(byte instrument, IBlockData nms, World world, BlockPosition blockPos)
    {
        final BlockPropertyInstrument type = world.a_(blockPos.c()).A();
        // The byte indexes the instrument values directly. A negative or too-large byte throws
        // ArrayIndexOutOfBoundsException.
        BlockPropertyInstrument mmse = BlockPropertyInstrument.values()[instrument];

        // The value of BlockNote.d is kept as the note. The pitch is derived from it only when
        // mmse.b() is true; otherwise the pitch stays 1.0.
        int i = nms.c(BlockNote.d);
        float f;

        if (mmse.b())
        {
            f = BlockNote.b(i);
        }
        else
            f = 1.0F;

        NoteData noteData = new NoteData();
        noteData.note = (byte) i;
        noteData.pitch = f;

        Holder<SoundEffect> sound;

        // When the neighbour at blockPos.c() reports e(), the sound and instrument come from that
        // neighbour and no particle is shown. Otherwise both come from the requested instrument
        // and showParticle is set.
        if (type.e())
        {
            if (type.d())
            {
                MinecraftKey soundKey = getSkullSoundKey(world, blockPos);
                // A neighbour whose tile entity is not a skull, or that gives no key, yields null
                // for the whole note.
                if (soundKey == null)
                {
                    return null;
                }
                sound = Holder.a(SoundEffect.a(soundKey));

                // The skull's key is also kept as a string, so callers can read the exact sound
                // that was used.
                noteData.soundKey = soundKey.toString();
            }
            else
            {
                sound = type.a();
            }
            noteData.instrument = BlockChecks.toInstrument((byte) type.ordinal());
        }
        else
        {
            sound = mmse.a();
            noteData.instrument = BlockChecks.toInstrument((byte) mmse.ordinal());
            noteData.showParticle = true;
        }
        noteData.sound = sound;
        return noteData;
    }

    @Nullable
    private static MinecraftKey getSkullSoundKey(World world, BlockPosition pos)
    {
        // The same c() neighbour as in createNoteData is read. Any tile entity that is not a
        // skull, or none at all, gives null.
        return world.c_(pos.c()) instanceof TileEntitySkull skullBlockEntity ? skullBlockEntity.f() : null;
    }
}
