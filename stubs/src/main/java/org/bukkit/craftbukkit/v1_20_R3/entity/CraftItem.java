// Stand-in for CraftBukkit v1_20_R3's CraftItem: a dropped item stack.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack;
    /**
     * The pickup delay and owner are only stored here, while CraftBukkit passes them to the item
     * entity it wraps.
     */
    private int pickupDelay = 10;
    private UUID owner;

    public CraftItem(UUID uuid, Location location) {
        super(EntityType.DROPPED_ITEM, uuid, location, null);
    }

    @Override
    protected double getHeight() {
        return 0.25;
    }

    @Override
    public ItemStack getItemStack() {
        return stack == null ? null : stack.clone();
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack == null ? null : stack.clone();
    }

    @Override
    public void setPickupDelay(int ticks) {
        pickupDelay = ticks;
    }

    /** Only this player may pick the item up; null lets anyone. */
    @Override
    public void setOwner(UUID owner) {
        this.owner = owner;
    }
}
