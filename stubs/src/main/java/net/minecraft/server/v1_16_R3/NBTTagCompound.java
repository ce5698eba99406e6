// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.NBTTagCompound (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    final Map<String, Object> map = new HashMap<>();

    public void setInt(String key, int value) {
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
