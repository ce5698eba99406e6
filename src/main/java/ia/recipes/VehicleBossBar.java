package ia.recipes;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * The fuel bar of one player. It shows up on the first edit and hides on reset.
 */
public class VehicleBossBar
{
    private final Player player;
    private final BossBar bar;

    public VehicleBossBar(Player player, String title, BarColor color, BarStyle style)
    {
        this.player = player;
        this.bar = Bukkit.createBossBar(title, color, style);
    }

    /** Hides the bar while it changes, so the player never sees a half-updated bar. */
    public void beginEdit()
    {
        bar.setVisible(false);
    }

    public void setTitle(String title)
    {
        bar.setTitle(title);
    }

    public void endEdit()
    {
        if (!bar.getPlayers().contains(player))
            bar.addPlayer(player);
        bar.setVisible(true);
    }

    /** Hides the bar until the next edit. */
    public void resetBar()
    {
        bar.removePlayer(player);
    }

    public void removeBar()
    {
        bar.removeAll();
    }
}
