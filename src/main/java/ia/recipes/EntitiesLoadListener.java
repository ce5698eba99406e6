/*
 * Registered only from EntityEventListener.register on 1.17+ servers; it hands each entity batch
 * to processChunkEntities to restore model renderers.
 */
package ia.recipes;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;

public class EntitiesLoadListener implements Listener
{
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntitiesLoad(EntitiesLoadEvent event)
    {
        EntityEventListener.processChunkEntities(event, false);
    }
}
