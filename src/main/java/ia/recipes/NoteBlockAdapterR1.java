/*
 * Adapts Bukkit blocks, materials and height-map types to the server classes under the craftbukkit
 * v1_20_R1 package, and is registered through NmsImplementation as the NoteBlockAdapter for
 * Version.v1_20_R1. Most methods cast the Bukkit Block to CraftBlock, or its world to CraftWorld,
 * build a BlockPosition from the block's coordinates and query the internal block state. Note
 * handling flows from getNoteData or readNoteData into createNoteData, which fills a NoteData with
 * note, pitch, instrument and sound. playNote also spawns a particle and plays that sound in the
 * world, while readNoteData only computes it.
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
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(version = Version.v1_20_R1,type = NoteBlockAdapter.class)
public class NoteBlockAdapterR1 implements NoteBlockAdapter {
    /**
     * Static, so one cache serves every instance of this adapter; the concurrent map lets
     * getItemId run from several threads.
     */
    private static final java.util.Map<Material, Integer> ITEM_ID_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private BlockChecks registry;


    public NoteBlockAdapterR1(BlockChecks registry) {
        this.registry = registry;
    }

    @Override
    public @Deprecated Class getMapColorClass() {
        return MaterialMapColor.class;
    }

    @Override
    @Deprecated
    public boolean canPlace(Block block, BlockContext context) {
        // Every call throws, so callers cannot use canPlace through this adapter.
        throw new RuntimeException("Not supported on 1.20");
    }

    @Override
    public boolean isPowered(Block block) {
        return ((CraftWorld)block.getWorld()).getHandle().q(new BlockPosition(block.getX(),block.getY(),block.getZ()));
    }

    @Override
    public boolean isTileEntityMaterial(Material material) {
        return CraftMagicNumbers.getBlock(material) instanceof ITileEntity;
    }

    @Override
    public boolean hasTileEntity(Block block) {
        WorldServer world = ((CraftWorld)block.getWorld()).getHandle();
        BlockPosition pos = new BlockPosition(block.getX(),block.getY(),block.getZ());
        // Shifting by 4 converts block coordinates to chunk coordinates with floor rounding, e.g.
        // x=37 gives 2 and x=-17 gives -2, so negative coordinates land in the right chunk.
        return world.d(block.getX()>>4,block.getZ()>>4).a_(pos).b() instanceof ITileEntity;
    }

    @Override
    public boolean isSolidBlock(Block block) {
        return ((CraftBlock)block).getNMS().r();
    }

    @Override
    public boolean isReplaceable(Block block) {
        return ((CraftBlock)block).getNMS().k();
    }

    @Override
    public boolean isFloorSupported(Block block) {
        // Inspects the block directly beneath the given one, not the block itself.
        return ((CraftBlock)block.getRelative(BlockFace.DOWN)).getNMS().i();
    }

    @Override
    public int getHeightAt(Chunk chunk, int x, int z, HeightMap type) {
        // The chunk is resolved first, then toNmsHeightMap runs before the height query, so an
        // unmapped type fails without querying heights.
        return ChunkHeightMapsR1.getNmsChunk(chunk).a(toNmsHeightMap(type),x,z);
    }


    /**
     * Maps each of the six listed Bukkit constants one-to-one onto a HeightMap$Type constant; a
     * null argument throws NullPointerException at the switch.
     */
    public HeightMap$Type toNmsHeightMap(HeightMap heightMap){
        switch (heightMap){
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
                throw new EnumConstantNotPresentException(HeightMap$Type.class,heightMap.name());
        }
    }

    @Override
    public void setAdapter(BlockChecks registry) {

    }

    @Override
    public int getItemId(Material material) {
        Integer v = ITEM_ID_CACHE.get(material);
        // On a miss the id is computed from the material's CraftMagicNumbers item and stored, and
        // later calls for that Material return the stored value.
        if(v==null){
            v = Item.a(CraftMagicNumbers.getItem(material));
            ITEM_ID_CACHE.put(material,v);
        }
        return v;
    }

    @Override
    public Instrument getInstrument(Block block) {
        // Reads the instrument property of the block's own state and narrows its enum ordinal to a
        // byte for BlockChecks.toInstrument.
        return BlockChecks.toInstrument((byte) ((CraftBlock)block).getNMS().A().ordinal());
    }

    @Nullable
    @Override
    public NoteData getNoteData(Block block) {
        // Unlike readNoteData, this goes through playNote, so it plays a sound, and possibly a
        // particle, at the block as a side effect.
        return resolveNoteData(((CraftBlock)block).getNMS(),((CraftWorld)block.getWorld()).getHandle(),new BlockPosition(block.getX(),block.getY(),block.getZ()));
    }

    @Nullable
    @Override
    public NoteData getNoteData(Block block, byte note) {
        // The byte is passed as playNote's instrumentN, so it indexes
        // BlockPropertyInstrument.values(), and a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        return playNote(note,((CraftBlock)block).getNMS(),((CraftWorld)block.getWorld()).getHandle(),new BlockPosition(block.getX(),block.getY(),block.getZ()));
    }

    @Override
    public NoteData readNoteData(Block block) {
        IBlockData blockData = ((CraftBlock)block).getNMS();
        WorldServer world = ((CraftWorld)block.getWorld()).getHandle();
        BlockPosition pos = new BlockPosition(block.getX(),block.getY(),block.getZ());

        // Same derivation as resolveNoteData, but it calls createNoteData directly, so nothing is
        // played; the result is null when the skull branch finds no key.
        return createNoteData((byte) world.a_(pos.d()).A().ordinal(),blockData, world, pos);
    }

    @Override
    public Instrument getNoteInstrument(Block block) {
        IBlockData blockData = ((CraftBlock)block).getNMS();
        WorldServer world = ((CraftWorld)block.getWorld()).getHandle();
        BlockPosition pos = new BlockPosition(block.getX(),block.getY(),block.getZ());

        NoteData noteData = createNoteData((byte) world.a_(pos.d()).A().ordinal(),blockData, world, pos);
        // createNoteData returns null only when the skull branch finds no sound key, and that case
        // is reported as PIANO.
        if(noteData==null)
            return Instrument.PIANO;
        return noteData.instrument;
    }

    /**
     * Fixed-size list held per instance; isPlant tests membership, so any Material not listed
     * yields false.
     */
    List grassLikeMaterials = Arrays.asList(
            Material.GRASS,Material.FERN,Material.DEAD_BUSH,Material.VINE,Material.GLOW_LICHEN,Material.SUNFLOWER,Material.LILAC,
            Material.ROSE_BUSH,Material.PEONY,Material.TALL_GRASS,Material.LARGE_FERN,Material.HANGING_ROOTS,Material.PITCHER_PLANT,
            Material.SEAGRASS
            );

    @Override
    public boolean isPlant(Material material) {
        return grassLikeMaterials.contains(material);
    }

    @Nullable
    public NoteData resolveNoteData(IBlockData blockData, WorldServer world, BlockPosition pos) {
        // The ordinal passed on comes from the state at pos.d(), while createNoteData separately
        // reads pos.c() to pick between the two sound sources.
        BlockPropertyInstrument instrument = world.a_(pos.d()).A();
        return playNote((byte) (instrument.ordinal()),blockData,world,pos);
    }

    public NoteData playNote(byte instrumentN,IBlockData blockData, WorldServer worldserver, BlockPosition pos) {

        // Returning on null before the particle and sound calls means nothing is emitted when no
        // sound could be resolved.
        NoteData data = createNoteData(instrumentN,blockData,worldserver,pos);
        if(data==null)
            return null;
        if(data.showParticle){
            // Offset by half a block in x and z and 1.2 upward; the last argument scales the note
            // by 1/24, e.g. note 12 gives 0.5.
            worldserver.a(Particles.V, pos.u() + 0.5D, pos.v() + 1.2D, pos.w() + 0.5D, 1, 0.0D, 0.0D, 0.0D, data.note / 24.0D);
        }

        // Played at the block centre with a null player argument, volume 3.0 and the pitch
        // computed in createNoteData.
        worldserver.a((EntityHuman) null, (double) pos.u() + 0.5D, (double) pos.v() + 0.5D, (double) pos.w() + 0.5D, (Holder) data.sound,SoundCategory.c, 3.0F, data.pitch, worldserver.z.g());
        return data;
    }

    public NoteData createNoteData(byte instrumentN,IBlockData blockData, World worldserver, BlockPosition pos){
        // The instrument read at pos.c() decides the branch below, while specInstrument comes from
        // the caller's ordinal and must be a valid index into values().
        BlockPropertyInstrument instrument = worldserver.a_(pos.c()).A();
        BlockPropertyInstrument specInstrument = BlockPropertyInstrument.values()[instrumentN];
        // The block state's note value feeds both data.note and, when specInstrument.b() holds,
        // the pitch via BlockNote.b; otherwise the pitch stays 1.0.
        int i = blockData.c(BlockNote.c);
        float f = specInstrument.b()? BlockNote.b(i) : 1.0F;

        NoteData data = new NoteData();
        data.note = (byte) i;
        data.pitch = f;
        Holder holder;
        // When instrument.e() holds, the sound and reported instrument come from the world-read
        // instrument and no particle is flagged; otherwise specInstrument supplies both and
        // showParticle is set.
        if (instrument.e()) {
            if (instrument.d()) {
                MinecraftKey minecraftkey = findSkullSound(worldserver, pos);

                // No NoteData is built without a key: playNote then emits nothing and
                // getNoteInstrument falls back to PIANO.
                if (minecraftkey == null) {
                    return null;
                }

                // The key is wrapped as a direct Holder of a new SoundEffect and also kept as text
                // in soundKey.
                holder = Holder.a(SoundEffect.a(minecraftkey));
                data.soundKey = minecraftkey.toString();
            } else {
                holder = instrument.a();
            }
            data.instrument = BlockChecks.toInstrument((byte) instrument.ordinal());
        } else {
            holder = specInstrument.a();
            data.instrument = BlockChecks.toInstrument((byte) specInstrument.ordinal());
            data.showParticle = true;
        }

        data.sound = holder;

        return data;
    }

    @Nullable
    private static MinecraftKey findSkullSound(World worldserver, BlockPosition pos) {
        // Yields null both when no block entity exists at pos.c() and when the one there is not a
        // TileEntitySkull.
        if (worldserver.c_(pos.c()) instanceof TileEntitySkull tileentityskull) {
            return tileentityskull.f();
        }

        return null;
    }

}
