// Stand-in for CraftBukkit v1_20_R3's CraftHumanEntity: a human's inventory, open view, cursor and game mode.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** With nothing open, the open view is the human's own crafting grid over its inventory. */
public class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final CraftInventoryView craftingView =
            new CraftInventoryView(this, new CraftInventoryCrafting(this, 4, "Crafting"));
    private CraftInventoryView openView = craftingView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;

    public CraftHumanEntity(EntityType type, UUID uuid, Location location, net.minecraft.world.entity.Entity handle) {
        super(type, uuid, location, handle);
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Closes the current view and shows the inventory over this human's own, printed as "[open NAME] title". */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new CraftInventoryView(this, top);
        top.getViewers().add(this);
        System.out.println("[open " + getName() + "] " + openView.getTitle());
        return openView;
    }

    /** Prints the trade window, "[open NAME] title: N trades"; no view is kept. */
    @Override
    public InventoryView openMerchant(org.bukkit.inventory.Merchant merchant, boolean force) {
        org.bukkit.craftbukkit.v1_20_R3.inventory.CraftMerchant m = (org.bukkit.craftbukkit.v1_20_R3.inventory.CraftMerchant) merchant;
        System.out.println("[open " + getName() + "] " + m.title + ": " + m.getRecipes().size() + " trades");
        return null;
    }

    /** Back to the own inventory; closing another one fires InventoryCloseEvent. */
    @Override
    public void closeInventory() {
        CraftInventoryView old = openView;
        if (old != craftingView) {
            openView = craftingView;
            old.getTopInventory().getViewers().remove(this);
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }
}
