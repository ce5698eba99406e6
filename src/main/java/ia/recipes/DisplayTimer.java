/*
 * Tracks a countdown for an item from a wall-clock start time and the item's cooldown length, and
 * shows or hides its display. restart resets the start, and isExpired compares elapsed time
 * against the duration. getRemainingText stores the current whole remaining second, which
 * hasSecondChanged compares against, so the text should be fetched before polling for a change.
 * setVisible chooses between a HUD element, a title or a boss bar from the item's behaviour
 * option.
 */
package ia.recipes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class DisplayTimer {
    public final HudElement display;
    public long startTime;
    public final CustomItem item;
    long duration;
    private boolean visible;
    private long lastSecond;
    private int callCount;

    public DisplayTimer(CustomItem item, HudElement hudElement) {
        this.display = hudElement;
        this.item = item;
        // The duration is read once here; later changes to the item's cooldown don't affect this
        // timer.
        this.duration = item.getCooldownMillis();
        this.visible = true;
        this.restart();
    }

    public long elapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    public boolean isExpired() {
        return this.elapsed() >= this.duration;
    }

    public String getRemainingText() {
        // The whole second is stored before formatting, so hasSecondChanged compares against the
        // value just shown.
        this.lastSecond = TimeUnit.MILLISECONDS.toSeconds(this.duration - this.elapsed());
        return new SimpleDateFormat("mm:ss").format(new Date(this.duration - this.elapsed()));
    }

    /**
     * True once the remaining whole seconds differ from the value stored by getRemainingText;
     * before any such call the stored value is 0.
     */
    public boolean hasSecondChanged() {
        return TimeUnit.MILLISECONDS.toSeconds(this.duration - this.elapsed()) != this.lastSecond;
    }

    /**
     * The post-increment makes only the first call return true; every call, that one included, is
     * counted.
     */
    public boolean isFirstCall() {
        return this.callCount++ == 0;
    }

    public void setProgress(float f, Player player) {
        this.display.setValue(f, player);
        ItemManager.getInstance().hudManager.refresh(player);
    }

    public void restart() {
        this.startTime = System.currentTimeMillis();
    }

    public void setVisible(boolean visible, Player player) {
        this.visible = visible;
        // Showing an already expired timer changes no display, though the visible flag has already
        // been updated.
        if (visible && this.isExpired()) {
            return;
        }
        if (this.item.getBehaviourOptions() == BehaviourOptions.HUD) {
            HudElement hudElement = ItemManager.getInstance().hudManager.getHud(player, this.item.getBehaviour().hudId);
            if (hudElement == null) {
                return;
            }
            // A HUD element whose value is 0 is not shown again.
            if (visible && hudElement.getValue() == 0.0f) {
                return;
            }
            hudElement.setVisible(visible);
            ItemManager.getInstance().hudManager.refresh(player);
        } else if (this.item.getBehaviourOptions() == BehaviourOptions.TITLE) {
            if (!visible) {
                // Hiding sends blank title text with zero fade-in, stay and fade-out; showing
                // sends nothing here.
                player.sendTitle(" ", " ", 0, 0, 0);
            }
        } else {
            // Boss bars come from a per-player map in the item action listener; hiding removes the
            // player's entry, so a later show finds no bar and does nothing.
            BossBar bossBar = ItemManager.getInstance().itemActionListener.cooldowns.bossBars.get(player);
            if (bossBar != null) {
                if (visible && bossBar.getProgress() == 0.0) {
                    return;
                }
                if (visible) {
                    bossBar.show();
                } else {
                    ItemManager.getInstance().itemActionListener.cooldowns.bossBars.remove(player);
                    bossBar.hide();
                }
            }
        }
    }

    public boolean isVisible() {
        return this.visible;
    }
}
