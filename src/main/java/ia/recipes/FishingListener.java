/*
 * Maps each fishing state to a trigger and runs the custom item's actions for it. A cast maps to
 * start, a caught fish or entity to caught, and REEL_IN to cancel; failed attempts, bites and
 * in-ground hooks have their own triggers. The handler is bound through the manager's item action
 * listener.
 */
package ia.recipes;

import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FishingListener implements Unregisterable {

    public FishingListener(Plugin plugin, ItemManager manager) {
        manager.itemActionListener.register(new EventBinding(PlayerFishEvent.class, (event, customItem , item) -> onFish((PlayerFishEvent) event, customItem, item)));
    }

    @EventAnnotation
    void onFish(PlayerFishEvent e, CustomItem customItem, ItemStack item) {
        TriggerType type = null;
        switch (e.getState()) {
            case FISHING:
                type = TriggerType.FISHING_START;
                break;
            case CAUGHT_ENTITY:
            case CAUGHT_FISH:
                type = TriggerType.FISHING_CAUGHT;
                break;
            case FAILED_ATTEMPT:
                type = TriggerType.FISHING_FAILED;
                break;
            case REEL_IN:
                type = TriggerType.FISHING_CANCEL;
                break;
            case BITE:
                type = TriggerType.FISHING_BITE;
                break;
            case IN_GROUND:
                type = TriggerType.FISHING_IN_GROUND;
                break;
        }
        // A state not listed in the switch leaves type null, so no actions run for it.
        if(type == null) return;

        customItem.runActions(e.getPlayer(), type, action -> ((ItemAction) action).handleFish(e, customItem, item));
    }
}
