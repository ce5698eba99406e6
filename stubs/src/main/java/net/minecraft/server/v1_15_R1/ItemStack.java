// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.ItemStack (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.HashMap;
import java.util.Map;

public class ItemStack {
    private final Item item;
    private final int count;
    private NBTTagCompound tag;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public NBTTagCompound getOrCreateTag() {
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        return tag;
    }

    public void removeTag(String key) {
        if (tag != null) {
            tag.remove(key);
        }
    }

    /**
     * The server appends the enchantment to the tag's Enchantments list, but this stub keeps it in
     * a separate map that getTag never shows.
     */
    public void addEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }
}
