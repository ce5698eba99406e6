/*
 * Event object for a modeled entity's death, pairing the Bukkit entity with its ModeledEntity
 * renderer. It is not cancellable, so listeners can only observe.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.ModeledEntity;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

/**
 * Fired when an entity that shows a custom model dies.
 */
public class CustomEntityDeathEvent extends EntityEvent
{
    private static final HandlerList handlers = new HandlerList();
    private final ModeledEntity renderer;

    public CustomEntityDeathEvent(Entity entity, ModeledEntity renderer)
    {
        super(entity);
        this.renderer = renderer;
    }

    /**
     * The namespaced id is the renderer's model id, not anything stored on the Bukkit entity.
     */
    public String getNamespacedID()
    {
        return renderer.getModelId();
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
