/*
 * Holds back custom items with the "keep_on_death" callback from a player's death drops and gives
 * them back on respawn. The LOWEST-priority death handler moves them from the drop list into
 * keptItems under the player's UUID. The MONITOR-priority respawn handler returns them and deletes
 * the entry.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class KeepOnDeathListener implements Unregisterable
{
    /**
     * Stacks taken from each player's latest death drops, filled on death and emptied on respawn.
     */
    HashMap<UUID, List<ItemStack>> keptItems = new HashMap();

    public KeepOnDeathListener(Plugin plugin, ItemManager manager)
    {
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onPlayerDeath(PlayerDeathEvent event)
    {
        ItemManager manager = ItemManager.getInstance();
        Player player = event.getEntity();
        // Clears leftovers from an earlier death that never reached a respawn, so only this
        // death's items are returned.
        keptItems.remove(player.getUniqueId());
        for(Iterator<ItemStack> it = event.getDrops().iterator(); it.hasNext();)
        {
            ItemStack itemstack = it.next();
            CustomItem customItem = manager.getCustomItemQuiet(itemstack);
            if(customItem != null)
            {
                if(customItem.callbacks.contains("keep_on_death"))
                {
                    // Removing through the iterator keeps the stack out of the world drops without
                    // breaking the loop.
                    it.remove();
                    keptItems.computeIfAbsent(player.getUniqueId(), (unused) -> new ArrayList<>()).add(itemstack);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onPlayerRespawn(PlayerRespawnEvent event)
    {
        Player player = event.getPlayer();
        List<ItemStack> itemList = keptItems.get(player.getUniqueId());
        if(itemList != null)
        {
            // Skip items the player already got back
            for(Iterator<ItemStack> it = itemList.iterator(); it.hasNext();)
            {
                ItemStack itemStack = it.next();
                if(player.getInventory().contains(itemStack)) it.remove();
            }
            // Whatever is still in the list is removed from it and handed back with
            // ItemUtils.giveItem.
            for(Iterator<ItemStack> it = itemList.iterator(); it.hasNext();)
            {
                ItemStack itemStack = it.next();
                it.remove();
                ItemUtils.giveItem(player, itemStack);
            }
        }
        // Runs even when no list was found, so the map never keeps an entry after a respawn.
        keptItems.remove(player.getUniqueId());
    }
}
