package ia.recipes;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Shows a HUD text as the title of a boss bar; each player sees at most one such bar.
 */
public class BossBarSender {
    static final Map<Player, BossBar> shown = new ConcurrentHashMap<>();

    public static Object createPacket(String text) {
        return Bukkit.createBossBar(text, BarColor.WHITE, BarStyle.SOLID);
    }

    /** The text is drawn in the given RGB colour. */
    public static Object createPacket(String text, int color) {
        return createPacket(ChatColor.of(new Color(color)) + text);
    }

    /** Replaces the bar the player saw before, if another. */
    public static void show(Player player, Object packet) {
        BossBar bar = (BossBar) packet;
        BossBar old = shown.put(player, bar);
        if (old != null && old != bar) old.removePlayer(player);
        bar.addPlayer(player);
    }

    public static void hide(Player player) {
        BossBar old = shown.remove(player);
        if (old != null) old.removePlayer(player);
    }
}
