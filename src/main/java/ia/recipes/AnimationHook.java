package ia.recipes;

import dev.lone.itemsadder.Main;

/**
 * Listener of player animations, one per server; ItemManager takes it on each load and
 * unregisters it on disable.
 */
public class AnimationHook implements Unregisterable {
    private static AnimationHook instance;

    public static AnimationHook getInstance() {
        if (instance == null) instance = new AnimationHook();
        EventUtils.registerOnce(instance, Main.getInstance());
        return instance;
    }
}
