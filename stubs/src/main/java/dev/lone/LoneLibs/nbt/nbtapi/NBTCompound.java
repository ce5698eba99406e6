// Stand-in for LoneLibs' NBT-API copy dev.lone.LoneLibs.nbt.nbtapi.NBTCompound: a live view of an NBT compound held as a Map.
package dev.lone.LoneLibs.nbt.nbtapi;

import java.util.Map;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;

/** Values are stored as fastnbt's NCompound stores them (booleans as bytes). */
public class NBTCompound {
    private final Map<String, Object> map;
    private final NCompound nbt;

    NBTCompound(Map<String, Object> map) {
        this.map = map;
        this.nbt = new NCompound(map);
    }

    public Boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /** Null when absent or not a compound. */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String key) {
        Object v = map.get(key);
        return v instanceof Map ? new NBTCompound((Map<String, Object>) v) : null;
    }

    public void setBoolean(String key, boolean value) {
        nbt.setBoolean(key, value);
    }

    public void setString(String key, String value) {
        nbt.setString(key, value);
    }

    /** The compound as SNBT text. */
    @Override
    public String toString() {
        return nbt.toString();
    }
}
