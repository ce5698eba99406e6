package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Snapshot of a player's storage slots taken while a recipe fills a grid. Nothing changes in the
 * player's inventory until flush().
 */
public class CraftSession {
    private final Player player;
    private final CraftSlot[] slots;

    public CraftSession(Player player) {
        this.player = player;
        ItemStack[] contents = player.getInventory().getStorageContents();
        slots = new CraftSlot[contents.length];
        for (int i = 0; i < contents.length; i++)
            if (!ItemUtils.isEmpty(contents[i]))
                slots[i] = new CraftSlot(i, contents[i]);
    }

    public int size() {
        return slots.length;
    }

    /** Null for an empty slot. */
    public CraftSlot getSlot(int i) {
        return slots[i];
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Writes the remaining amounts back to the player's inventory.
     */
    public void flush() {
        PlayerInventory inv = player.getInventory();
        for (CraftSlot slot : slots)
            if (slot != null)
                inv.setItem(slot.index, slot.consumed ? null : slot.stack);
    }
}
