// Stand-in for CraftBukkit v1_20_R3's CraftBossBar: a boss bar's state and viewers; what a viewer sees is printed.
package org.bukkit.craftbukkit.v1_20_R3.boss;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class CraftBossBar implements BossBar {
    private String title;
    private BarColor color;
    private BarStyle style;
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private double progress = 1;
    private final List<Player> players = new ArrayList<>();
    private boolean visible = true;

    public CraftBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title;
        this.color = color;
        this.style = style;
        this.flags.addAll(List.of(flags));
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        players.forEach(this::show);
    }

    /** What a viewer sees, printed as "[bossbar NAME] title (progress%)". */
    private void show(Player p) {
        if (visible) {
            System.out.println("[bossbar " + p.getName() + "] " + title + " (" + Math.round(progress * 100) + "%)");
        }
    }

    @Override
    public BarColor getColor() {
        return color;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    @Override
    public BarStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        // Viewers see the new value only at the next title change or addPlayer; CraftBukkit sends
        // it to them at once.
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
            show(player);
        }
    }

    @Override
    public void removePlayer(Player player) {
        if (players.remove(player)) {
            System.out.println("[bossbar " + player.getName() + "] removed");
        }
    }

    @Override
    public void removeAll() {
        getPlayers().forEach(this::removePlayer);
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only gates later printing; CraftBukkit shows or hides the bar for current viewers
        // immediately.
        this.visible = visible;
    }
}
