package ia.recipes;

import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public interface PacketSender {

    /**
     * Interface fields are implicitly public, static and final, so both caches are shared by every
     * implementation. Weak keys let an entry go once its Player is no longer referenced.
     */
    WeakHashMap playerCacheA = new WeakHashMap<Player, Object>();

    WeakHashMap playerCacheB = new WeakHashMap<Player, Object>();

    void registerPlayer(Player player, Object channel);

    void setPlayerData(Player player, Object playerData);

    default void clearPlayerData(Player player) {
        this.playerCacheA.remove(player);
        this.playerCacheB.remove(player);
    }

    /**
     * Only online players are cleared; other entries stay until their weak keys are collected.
     */
    default void clearAllPlayers() {
        for(Player player : Bukkit.getOnlinePlayers()) {
            clearPlayerData(player);
        }
    }

    Object getEntryById(int entityId);

    void bindEntry(Object channel, Object x);

    void unbindEntry(Object channel, Object x);

    Object getEntryByName(String x);

    String getEntryName(Object x);
}
