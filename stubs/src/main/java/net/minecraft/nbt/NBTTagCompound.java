// Stand-in for Minecraft's net.minecraft.nbt.NBTTagCompound (Spigot names): only the members this plug-in calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NBTTagCompound {
    private final Map<String, Object> tags = new HashMap<>();
    public void setInt(String key, int value) { tags.put(key, value); }
    public void a(String key, int value) { tags.put(key, value); }
    public NBTTagCompound getCompound(String key) { return tags.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound(); }
    public NBTTagCompound p(String key) { return getCompound(key); }
    public void remove(String key) { tags.remove(key); }
    public void r(String key) { tags.remove(key); }
    /**
     * Minecraft's compound keeps a UUID as a four-int array; nothing here stores one, so this
     * gives null.
     */
    public UUID a(String key) { return tags.get(key) instanceof UUID u ? u : null; }
    public boolean b(String key) { return tags.get(key) instanceof UUID; }
    public boolean e(String key) { return tags.containsKey(key); }
}
