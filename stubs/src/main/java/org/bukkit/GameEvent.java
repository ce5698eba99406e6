// Stand-in for the Bukkit API's org.bukkit.GameEvent: the vanilla game events this plug-in names.
package org.bukkit;

public final class GameEvent implements Keyed {
    public static final GameEvent STEP = new GameEvent("step");
    private final NamespacedKey key;

    private GameEvent(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return key.toString(); }
}
