// Stand-in for LoneLibs' NBT-API copy dev.lone.LoneLibs.nbt.nbtapi.NBTTileEntity: reads and writes a block entity's NBT.
package dev.lone.LoneLibs.nbt.nbtapi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.World;
import org.bukkit.block.BlockState;

/**
 * The stand-in BlockState carries no NBT, so block entity tags are kept here, per world and
 * position "x,y,z", for as long as the world lives.
 */
public class NBTTileEntity extends NBTCompound {
    private static final Map<World, Map<String, Map<String, Object>>> TAGS = new WeakHashMap<>();

    public NBTTileEntity(BlockState state) {
        super(tagOf(state));
    }

    private static synchronized Map<String, Object> tagOf(BlockState state) {
        return TAGS.computeIfAbsent(state.getWorld(), w -> new HashMap<>())
                .computeIfAbsent(state.getX() + "," + state.getY() + "," + state.getZ(), k -> new LinkedHashMap<>());
    }
}
