// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.NBTTagCompound (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound implements NBTBase {
    final Map<String, Object> map = new HashMap<>();

    public void setInt(String key, int value) {
        map.put(key, value);
    }

    public void set(String key, NBTBase value) {
        map.put(key, value);
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public void setByte(String key, byte value) {
        map.put(key, value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    /** The compound under key, or a new empty one (not stored) when there is none. */
    public NBTTagCompound getCompound(String key) {
        return map.get(key) instanceof NBTTagCompound compound ? compound : new NBTTagCompound();
    }
}
