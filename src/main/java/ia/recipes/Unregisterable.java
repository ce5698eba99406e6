/*
 * Marks Bukkit listeners that can detach themselves: unregister removes the instance's event
 * handlers and passes its class to Scheduler.cancelTasks, while onSetup is an empty hook.
 */
package ia.recipes;

import org.bukkit.event.Listener;

public interface Unregisterable extends Listener {

    static boolean unregisterIfNotNull(Unregisterable unregisterable) {
        if (unregisterable != null) {
            unregisterable.unregister();
            return true;
        }
        return true;
    }

    default void unregister() {
        EventUtils.unregister(this);
        Scheduler.cancelTasks(getClass());
    }

    default void onSetup() {

    }

}
