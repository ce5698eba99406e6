/*
 * Links a player to a ModeledEntity renderer. sendSlot turns on equipment hiding and hides the
 * renderer's effects, and it sends the slot only while the animator runs. close turns hiding off
 * and clears the slots once.
 */
package ia.recipes;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.entity.Player;

public class RenderSession
{
    public Player player;
    public ModeledEntity renderer;
    public AtomicBoolean closed;

    public RenderSession(Player player, ModeledEntity renderer)
    {
        this.player = player;
        this.renderer = renderer;
        closed = new AtomicBoolean(false);
    }

    public void sendSlot(int slot)
    {
        EquipmentHider.getInstance().enableFor(player);
        renderer.hideEffects();
        if(renderer.animator.running)
            SlotMapper.send(player, slot);
    }

    public void close()
    {
        EquipmentHider.getInstance().disableFor(player);
        // Equipment hiding is disabled on every call, but the closed flag lets SlotMapper.clear
        // run only on the first.
        if(closed.get())
            return;
        closed.set(true);
        SlotMapper.clear(player);
    }
}
