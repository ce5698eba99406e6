/*
 * Per-player cooldown bookkeeping for listeners. markUsed records the current time for a player,
 * and the two isCoolingDown checks compare the elapsed time with a base cooldown plus that
 * player's extra from CooldownConfig.
 */
package ia.recipes;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class ListenerBase implements Unregisterable {
    /**
     * Weak keys let a player's entry vanish once the Player object is no longer referenced
     * elsewhere, which also resets that player's cooldown.
     */
    private WeakHashMap lastUsed;
    int cooldownMillis;

    public ListenerBase()
    {
        this.lastUsed = new WeakHashMap();
        this.cooldownMillis = 200;
    }

    public ListenerBase(int _millis)
    {
        this.lastUsed = new WeakHashMap();
        this.cooldownMillis = 200;
        this.cooldownMillis = _millis;
    }

    public boolean isCoolingDown(Player _player)
    {
        // Math.max keeps the cooldown at no less than the base. With a base of 200, an extra of
        // 300 gives 500 ms, while an extra of -100 still gives 200. A player never marked defaults
        // to time 0, so they are never cooling down.
        int finalCooldown = Math.max(this.cooldownMillis, CooldownConfig.getInstance().getCooldownFor(_player) + this.cooldownMillis);
        return System.currentTimeMillis() - (Long)this.lastUsed.getOrDefault(_player, 0L) < finalCooldown;
    }

    public boolean isCoolingDownFor(Player _player, int _millis)
    {
        int finalCooldown = Math.max(_millis, CooldownConfig.getInstance().getCooldownFor(_player) + _millis);
        return System.currentTimeMillis() - (Long)this.lastUsed.getOrDefault(_player, 0L) < finalCooldown;
    }

    public void markUsed(Player _player)
    {
        this.lastUsed.put(_player, System.currentTimeMillis());
    }
}
