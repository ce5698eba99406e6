// Stand-in for the Bukkit API's org.bukkit.boss.BossBar: a boss bar shown to some players.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    String getTitle();
    void setTitle(String title);
    BarColor getColor();
    void setColor(BarColor color);
    BarStyle getStyle();
    void setStyle(BarStyle style);
    double getProgress();

    /** Progress from 0 to 1. */
    void setProgress(double progress);

    void addPlayer(Player player);
    void removePlayer(Player player);
    void removeAll();
    List<Player> getPlayers();
    boolean isVisible();
    void setVisible(boolean visible);

    default void show() { setVisible(true); }
    default void hide() { setVisible(false); }
}
