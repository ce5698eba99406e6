// Stand-in for CraftBukkit v1_20_R3's CraftWorld: a world whose blocks live in a map keyed by x, y, z.
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftBlockState;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.ItemStack;

/** Blocks never set are air; chunks load on first use; entities are kept in spawn order. */
public class CraftWorld implements World {
    private static final Material[] GROUND = {Material.BEDROCK, Material.DIRT, Material.DIRT, Material.GRASS_BLOCK};
    private final String name;
    private final UUID uid;
    private final File folder;
    private final WorldServer handle;
    private final Map<Long, CraftBlockData> blocks = new HashMap<>();
    private final Map<Long, CraftBlockState> tiles = new HashMap<>();
    private final Map<Long, CraftChunk> chunks = new HashMap<>();
    private final Map<UUID, CraftEntity> entities = new LinkedHashMap<>();
    private final List<BlockPopulator> populators = new ArrayList<>();

    public CraftWorld(String name, File folder, WorldServer handle) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes());
        this.folder = folder;
        this.handle = handle;
    }

    public WorldServer getHandle() {
        return handle;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    /** A block never set is the flat ground (bedrock at -64, dirt, grass at -61) or air above it. */
    public CraftBlockData getBlockData(int x, int y, int z) {
        CraftBlockData data = blocks.get(key(x, y, z));
        return data != null ? data : CraftBlockData.newData(y < -64 || y > -61 ? Material.AIR : GROUND[y + 64], null);
    }

    /** Stores a copy; air above the ground removes the entry. A block of another type loses its block entity. */
    public void setBlockData(int x, int y, int z, CraftBlockData data) {
        CraftBlockState tile = tiles.get(key(x, y, z));
        if (tile != null && tile.getType() != data.getMaterial()) {
            tiles.remove(key(x, y, z));
        }
        if (data.getMaterial().isAir() && y > -61) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), data.clone());
        }
    }

    /** A furnace's state is kept by the world (the same object each time); other blocks give a copy. */
    public CraftBlockState getTileState(int x, int y, int z) {
        CraftBlock block = new CraftBlock(this, x, y, z);
        if (block.getType() != Material.FURNACE) {
            return new CraftBlockState(block);
        }
        return tiles.computeIfAbsent(key(x, y, z), k -> new CraftFurnace(block));
    }

    /** Adds the entity; a dropped item is printed as "[drop] TYPE xN at X Y Z". */
    public void addEntity(CraftEntity entity) {
        entities.put(entity.getUniqueId(), entity);
        if (entity instanceof CraftItem i && i.getItemStack() != null) {
            Location l = i.getLocation();
            System.out.printf("[drop] %s x%d at %.1f %.1f %.1f%n", i.getItemStack().getType(), i.getItemStack().getAmount(),
                    l.getX(), l.getY(), l.getZ());
        }
    }

    public void removeEntity(CraftEntity entity) {
        entities.remove(entity.getUniqueId());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public int getViewDistance() {
        return 10;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(key(x, 0, z), k -> new CraftChunk(this, x, z));
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (CraftEntity e : entities.values()) {
            if (e instanceof Player p) {
                list.add(p);
            }
        }
        return list;
    }

    @Override
    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    @Override
    public List<BlockPopulator> getPopulators() {
        return populators;
    }

    @Override
    public <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<? super T> init) {
        T entity = type.cast(CraftEntity.create(type, loc));
        if (init != null) {
            init.accept(entity);
        }
        addEntity((CraftEntity) entity);
        return entity;
    }

    @Override
    public Item dropItem(Location loc, ItemStack item) {
        CraftItem drop = (CraftItem) CraftEntity.create(Item.class, loc);
        drop.setItemStack(item);
        addEntity(drop);
        return drop;
    }

    /** Effects, sounds and particles reach no client on the stand-in server. */
    @Override
    public <T> void playEffect(Location loc, Effect effect, T data) {
    }

    @Override
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz,
            double extra, T data) {
    }

    /** No explosion takes place on the stand-in server. */
    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source) {
        return false;
    }
}
