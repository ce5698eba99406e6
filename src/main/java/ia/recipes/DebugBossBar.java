/*
 * Keeps one lazily created boss bar that shows animation packets per second and the renderer count
 * from Config. When the plugin is enabled, construction also creates two PacketCounters, schedules
 * updateTitle every 10 ticks, and registers a DebugPacketAdapter that counts incoming movement
 * packets into moveCounter. Players are added to and removed from the bar directly.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

@Deprecated
public class DebugBossBar {
    private static DebugBossBar instance;
    public BossBar bar;
    public PacketCounter animCounter;
    public PacketCounter moveCounter;

    public static DebugBossBar getInstance() {
        if (instance == null) {
            instance = new DebugBossBar();
        }

        return instance;
    }

    DebugBossBar() {
        this.bar = Bukkit.createBossBar("", BarColor.WHITE, BarStyle.SOLID, new BarFlag[0]);
        // With the plugin disabled, only the bar exists: the counters stay null and no timer or
        // listener is registered.
        if (!Main.getInstance().isEnabled()) {
            return;
        }
        this.animCounter = new PacketCounter();
        this.moveCounter = new PacketCounter();
        Bukkit.getScheduler().runTaskTimer(Main.getInstance(), this::updateTitle, 10L, 10L);
        ArrowUtil.register(new DebugPacketAdapter(this, Main.getInstance(), new PacketType[]{PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION}));
    }

    public void addViewer(Player player) {
        this.bar.addPlayer(player);
    }

    public void removeViewer(Player player) {
        this.bar.removePlayer(player);
    }

    public void clearViewers() {
        this.bar.removeAll();
    }

    public void updateTitle() {
        this.bar.setTitle("AnimPackets/s: " + this.animCounter.packetsPerSecond + " | Mobs: " + Config.getInstance().getRendererCount());
    }
}
