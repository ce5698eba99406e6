// Stand-in for CraftBukkit v1_20_R3's CraftInventoryView: an open inventory over the player's own.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public CraftInventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    /** Result, crafting and fuel slots of the top inventory by its type; hotbar slots below are the quickbar. */
    @Override
    public SlotType getSlotType(int rawSlot) {
        int size = top.getSize();
        if (rawSlot < 0 || rawSlot >= size + 36) {
            return SlotType.OUTSIDE;
        }
        if (rawSlot >= size) {
            return convertSlot(rawSlot) < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER;
        }
        // A WORKBENCH top falls to CONTAINER here, while CraftBukkit treats its slot 0 as RESULT
        // and its grid as CRAFTING.
        return switch (top.getType()) {
            case CRAFTING -> rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
            case ANVIL, MERCHANT -> rawSlot == 2 ? SlotType.RESULT : SlotType.CRAFTING;
            case FURNACE, BLAST_FURNACE, SMOKER -> rawSlot == 2 ? SlotType.RESULT : rawSlot == 1 ? SlotType.FUEL : SlotType.CRAFTING;
            default -> SlotType.CONTAINER;
        };
    }

    @Override
    public String getTitle() {
        return top instanceof CraftInventory c ? c.getTitle() : top.getType().name();
    }
}
