/*
 * Runs book actions for custom items. Interacting while holding a written or writable book fires
 * BOOK_READ, and editing a book fires BOOK_WRITE. Both handlers are bound through the manager's
 * item action listener, not registered as Bukkit listeners.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;

public class BookListener implements Unregisterable {
    public BookListener(Plugin plugin, ItemManager manager) {
        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (event, customItem, item) -> onInteractBook((PlayerInteractEvent) event, customItem, item)));
        manager.itemActionListener.register(new EventBinding(PlayerEditBookEvent.class, (event, customItem, item) -> onEditBook((PlayerEditBookEvent) event, customItem, item)));
    }

    @EventAnnotation
    void onInteractBook(PlayerInteractEvent e, CustomItem customItem, ItemStack item) {
        if (e.getItem() == null) return;
        if(e.getItem().getType() != Material.WRITTEN_BOOK && e.getItem().getType() != Material.WRITABLE_BOOK) return;

        customItem.runActions(e.getPlayer(), TriggerType.BOOK_READ, action -> ((ItemAction) action).handleInteract(e, customItem, item));
    }

    @EventAnnotation
    void onEditBook(PlayerEditBookEvent e, CustomItem customItem, ItemStack item) {
        // The edited meta is copied onto the item first so the actions see the new text. Whatever
        // the actions change is then written back into the event as the meta to apply.
        item.setItemMeta(e.getNewBookMeta());

        customItem.runActions(e.getPlayer(), TriggerType.BOOK_WRITE, action -> ((ItemAction) action).handleEditBook(e, customItem, item));

        e.setNewBookMeta((BookMeta) item.getItemMeta());
    }
}
