// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemStack {
    private final Item item;
    private final int count;
    private NBTTagCompound tag;
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public NBTTagCompound getTag() { return tag; }
    public NBTTagCompound getOrCreateTag() { return w(); }
    public NBTTagCompound t() { return tag; }
    public NBTTagCompound u() { return tag; }
    public NBTTagCompound v() { return tag; }
    public NBTTagCompound w() { if (tag == null) tag = new NBTTagCompound(); return tag; }
    public NBTTagCompound b(String key) { return tag == null ? null : tag.p(key); }
    public boolean a(Item other) { return item == other; }
    public Item d() { return item; }
    /**
     * addEnchantment does nothing here, while the real stack records the enchantment in its tag.
     */
    public void addEnchantment(Enchantment enchantment, int level) {
    }
    public void a(Enchantment enchantment, int level) {
    }
}
