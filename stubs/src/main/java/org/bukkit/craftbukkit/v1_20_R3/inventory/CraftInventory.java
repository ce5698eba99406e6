// Stand-in for CraftBukkit v1_20_R3's CraftInventory: a fixed number of slots with a type, title, holder and viewers.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Empty slots hold null; stacks are stored as given (not copied), as on a real server. */
public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    protected final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public CraftInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    private static boolean empty(ItemStack i) {
        return i == null || i.getType().isAir() || i.getAmount() <= 0;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // The given object itself goes into the slot, so later changes to the caller's stack show
        // here; CraftBukkit stores a copy made with CraftItemStack.asNMSCopy.
        items[index] = empty(item) ? null : item;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Too many items: " + contents.length + " > " + items.length);
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public ItemStack[] getStorageContents() {
        return getContents();
    }

    /** Fills matching stacks first, then empty slots; what does not fit comes back by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        int storage = getStorageContents().length;
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a];
            // A null argument fails here with a NullPointerException; CraftBukkit checks for nulls
            // first and throws IllegalArgumentException.
            int amount = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < storage && amount > 0; i++) {
                ItemStack s = items[i];
                if (s != null && s.getAmount() < max && s.isSimilar(item)) {
                    int moved = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int i = 0; i < storage && amount > 0; i++) {
                if (items[i] == null) {
                    ItemStack s = item.clone();
                    s.setAmount(Math.min(amount, max));
                    items[i] = s;
                    amount -= s.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(a, rest);
            }
        }
        return left;
    }

    /** Takes the amounts from matching stacks; what could not be taken comes back by argument index. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < remove.length; a++) {
            ItemStack item = remove[a];
            int amount = item.getAmount();
            for (int i = 0; i < items.length && amount > 0; i++) {
                ItemStack s = items[i];
                if (s != null && s.isSimilar(item)) {
                    int taken = Math.min(amount, s.getAmount());
                    s.setAmount(s.getAmount() - taken);
                    amount -= taken;
                    if (s.getAmount() <= 0) {
                        items[i] = null;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(a, rest);
            }
        }
        return left;
    }

    @Override
    public int first(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            // A null item fails here with a NullPointerException, where CraftBukkit returns -1.
            if (item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int first(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        int storage = getStorageContents().length;
        for (int i = 0; i < storage; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(i -> i == null);
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        // Nothing in this stub adds to the list, so it holds only what callers put in; on a server
        // it follows the players who open and close the inventory.
        return viewers;
    }

    @Override
    public Location getLocation() {
        if (holder instanceof BlockState s) {
            return s.getLocation();
        }
        return holder instanceof Entity e ? e.getLocation() : null;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
