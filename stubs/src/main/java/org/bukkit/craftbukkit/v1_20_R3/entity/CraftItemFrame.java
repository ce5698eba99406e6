// Stand-in for CraftBukkit v1_20_R3's CraftItemFrame: a frame's item, rotation and facing.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item;
    private Rotation rotation = Rotation.NONE;
    private BlockFace facing = BlockFace.SOUTH;

    public CraftItemFrame(UUID uuid, Location location) {
        super(EntityType.ITEM_FRAME, uuid, location, null);
    }

    @Override
    public ItemStack getItem() {
        return item == null ? null : item.clone();
    }

    @Override
    public void setItem(ItemStack item) {
        this.item = item == null ? null : item.clone();
    }

    @Override
    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes any face and returns true; the real frame refuses a face without support unless force
     * is set.
     */
    @Override
    public boolean setFacingDirection(BlockFace face, boolean force) {
        facing = face;
        return true;
    }

    @Override
    public BlockFace getFacing() {
        return facing;
    }
}
