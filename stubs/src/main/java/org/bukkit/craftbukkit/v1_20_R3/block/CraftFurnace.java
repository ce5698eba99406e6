// Stand-in for CraftBukkit v1_20_R3's CraftFurnace: a furnace's inventory, cook times and stored data.
package org.bukkit.craftbukkit.v1_20_R3.block;

import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryFurnace;
import org.bukkit.craftbukkit.v1_20_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.persistence.PersistentDataContainer;

/** The world keeps one per furnace block, so its contents last until the block changes. */
public class CraftFurnace extends CraftBlockState implements Furnace {
    private final CraftInventoryFurnace inventory;
    private final CraftPersistentDataContainer data = new CraftPersistentDataContainer();
    private final TileEntityFurnace tile = new TileEntityFurnace();
    private short cookTime;
    private int cookTimeTotal = 200;

    public CraftFurnace(Block block) {
        super(block);
        this.inventory = new CraftInventoryFurnace(this, InventoryType.valueOf(block.getType().name()), "Furnace");
    }

    /** The Minecraft block entity: only its cached recipe lookup. */
    public TileEntityFurnace getTileEntity() {
        return tile;
    }

    @Override
    public FurnaceInventory getInventory() {
        return inventory;
    }

    @Override
    public short getCookTime() {
        return cookTime;
    }

    @Override
    public void setCookTime(short ticks) {
        cookTime = ticks;
    }

    @Override
    public int getCookTimeTotal() {
        return cookTimeTotal;
    }

    @Override
    public void setCookTimeTotal(int ticks) {
        cookTimeTotal = ticks;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
